package analytics

class OperationalParameters {
    val parameters = HashMap<ParameterCategory, HashMap<String, Any?>>()

    fun addParameter(category: ParameterCategory, key: String, value: Any?) {
        // The category's map is created on first use. A repeated key replaces the earlier value,
        // and null values are stored as they are.
        parameters.getOrPut(category) { HashMap() }[key] = value
    }

    companion object {
        /** Per category: keys that are operational only, then keys that are both custom and operational. */
        val parameterGroups = mapOf(
            ParameterCategory.Purchase to Pair(setOf("transaction_id", "product_id"), setOf("currency", "value"))
        )
    }
}
