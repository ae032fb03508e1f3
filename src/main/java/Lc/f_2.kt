/*
 * Declares the class f_2, which has no members, state or behaviour.
 */
package Lc

class f_2
