/*
 * The data type that AppApi.getDatiConfig parses its reply into. Only point and energy have
 * setters; need_point, categoryList and the id and name of each CategoryListBean have getters
 * only, and dati_rule is a public field. Because of this, those values arrive only through
 * parsing. categoryList is a list of id and name pairs.
 */
package cn.brirelin.fortunecat.data.model.questionanswer;

import com.custom.bean.BaseModel;

import java.util.List;

public class AnswerConfigDto extends BaseModel {
    private int point;
    private int energy;
    private int need_point;
    public String dati_rule;
    private List<CategoryListBean> categoryList;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public int getNeed_point() {
        return need_point;
    }

    public List<CategoryListBean> getCategoryList() {
        return categoryList;
    }

    public static class CategoryListBean extends BaseModel {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
