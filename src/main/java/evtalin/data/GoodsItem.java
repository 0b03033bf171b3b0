/*
 * Data holder for one entry in the collection list.
 */
package evtalin.data;

public class GoodsItem {
    public int card_collection_id;
    public int card_group_num;
    public String title;
    public String good_img_url;
    /**
     * Marked transient, so Java serialization skips this UI selection flag, and so does Gson by
     * default.
     */
    public transient boolean isSelected;
}
