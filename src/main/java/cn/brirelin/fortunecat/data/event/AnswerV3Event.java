/*
 * Marker event with no fields; its type alone carries the signal.
 */
package cn.brirelin.fortunecat.data.event;

public class AnswerV3Event {
}
