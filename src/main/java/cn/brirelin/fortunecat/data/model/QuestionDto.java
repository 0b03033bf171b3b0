/*
 * One quiz level whose answered and current states come from comparing q_no with curAnswerNo, so
 * setCurAnswerNo must run before those predicates are read.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;

import java.util.List;

public class QuestionDto extends BaseModel {
    public int q_no;
    public String q_id;
    public String question;
    public List<KeyValueData> select_list;
    // 0 not answered, 1 right, 2 wrong
    private int answer_status;
    // 1 = a treasure-box level
    private int has_reward;
    // 1 = its box has been opened
    private int reward_status;
    private int curAnswerNo;

    public void setCurAnswerNo(int curAnswerNo) {
        this.curAnswerNo = curAnswerNo;
    }

    /**
     * With curAnswerNo 5, levels 1 to 4 are answered, 5 is current, and 6 onward are neither.
     */
    public boolean isAnswered() {
        return q_no < curAnswerNo;
    }

    public boolean isCurrentUnAnswer() {
        return q_no == curAnswerNo;
    }

    public boolean isAnswerError() {
        return answer_status == 2;
    }

    public boolean isHasReward() {
        return has_reward == 1;
    }

    public boolean isHasRewarded() {
        return reward_status == 1;
    }

    /**
     * q_no 3, curAnswerNo 5, has_reward 1 and reward_status 0 give true; opening the box
     * (reward_status 1) makes it false.
     */
    public boolean isHasUnOpenReward() {
        return isAnswered() && isHasReward() && !isHasRewarded();
    }
}
