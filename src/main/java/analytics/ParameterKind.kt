/*
 * Names the three ways an analytics parameter can be classed.
 */
package analytics

enum class ParameterKind { CustomData, OperationalData, CustomAndOperationalData }
