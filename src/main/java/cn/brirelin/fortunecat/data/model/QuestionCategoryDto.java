/*
 * A question category as a string id and a name.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;

public class QuestionCategoryDto extends BaseModel {
    public String id;
    public String name;
}
