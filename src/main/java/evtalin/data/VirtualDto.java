/*
 * Plain data holder pairing a user telephone string with a goods name.
 */
package evtalin.data;

public class VirtualDto {
    public String user_telephone;
    public String goods_name;
}
