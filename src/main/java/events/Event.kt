/*
 * Declares an empty class that carries no data or behaviour.
 */
package events

class Event
