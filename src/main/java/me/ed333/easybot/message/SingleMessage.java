/*
 * Marker for one element of a chain; it adds no members.
 */
package me.ed333.easybot.message;

public interface SingleMessage extends Message{

}
