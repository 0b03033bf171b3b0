/*
 * Plain data holder for one card entry: an id and a num count.
 */
package evtalin.data;

public class CardItemDto {
    public int id;
    public int num;
}
