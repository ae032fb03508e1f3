/*
 * Names the two categories, Purchase and Subscription, that key OperationalParameters' grouped
 * analytics parameters.
 */
package analytics

enum class ParameterCategory { Purchase, Subscription }
