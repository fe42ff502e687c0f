/*
 * Collects request fields in a builder that turns each non-null value into text with toString. For
 * example, add(42, "catId") stores "42", and a repeated key keeps the later value.
 */
package com.valmerix.retrofit2

/**
 * The fields of one back end request. A null value (a missing intent extra, say) is left out.
 */
class CommonParams(builder: Builder) {
    /**
     * The built object shares the builder's map rather than copying it, so later add calls still
     * change it.
     */
    val map: HashMap<String, String> = builder.map

    class Builder {
        val map = HashMap<String, String>()

        fun add(value: Any?, key: String): Builder {
            if (value != null) map[key] = value.toString()
            return this
        }
    }
}
