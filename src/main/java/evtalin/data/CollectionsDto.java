/*
 * Top-level holder for the collection list, a free card count and the joined collection's detail.
 */
package evtalin.data;

import java.util.List;

public class CollectionsDto {
    public int data_type;
    public List<GoodsItem> cardCollectionList;
    public int free_card_num;
    public CollectionDetailDto join_card_collection_detail;
}
