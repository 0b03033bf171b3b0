/*
 * General event pairing a string type with an untyped data payload.
 */
package cn.brirelin.fortunecat.data.event;

public class MessageEvent {
    public String type;
    public Object data;
}
