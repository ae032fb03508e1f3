/*
 * Declares the class u_2, which has no members, state or behaviour.
 */
package Ic

class u_2
