/*
 * Quiz page data: the current answer number and the list of questions.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;

import java.util.List;

public class QuestionV3RespDto extends BaseModel {
    public int cur_answer_no;
    public List<QuestionDto> questionList;
}
