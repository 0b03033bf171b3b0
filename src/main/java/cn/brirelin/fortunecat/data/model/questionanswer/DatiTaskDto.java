package cn.brirelin.fortunecat.data.model.questionanswer;

import com.custom.bean.BaseModel;

import java.util.List;

import cn.brirelin.fortunecat.data.model.KeyValueData;

/**
 * Reply data of AppApi.getDatiTask: a task id and its questions. Each question carries an id, its
 * text and a public select_list of KeyValueData choices. Only getters exist, so every value comes
 * from parsing.
 */
public class DatiTaskDto extends BaseModel {
    private int dati_task_id;
    private List<QuestionListBean> question_list;

    public int getDati_task_id() {
        return dati_task_id;
    }

    public List<QuestionListBean> getQuestion_list() {
        return question_list;
    }

    public static class QuestionListBean extends BaseModel {
        private String q_id;
        private String question;
        public List<KeyValueData> select_list;

        public String getQ_id() {
            return q_id;
        }

        public String getQuestion() {
            return question;
        }
    }
}
