/*
 * One answer option as a key and value, plus an answerState that only its setters change. The last
 * setter called wins, and both predicates are false while the option is unanswered.
 */
package cn.brirelin.fortunecat.data.model;

import com.custom.bean.BaseModel;

public class KeyValueData extends BaseModel {
    public String key;
    public String value;
    // local answer state: 0 unanswered, 1 right, 2 wrong
    private int answerState;

    public void setRightAnswer() {
        answerState = 1;
    }

    public void setErrorAnswer() {
        answerState = 2;
    }

    public void setUnAnsered() {
        answerState = 0;
    }

    public boolean isRightAnswer() {
        return answerState == 1;
    }

    public boolean isErrorAnswer() {
        return answerState == 2;
    }
}
