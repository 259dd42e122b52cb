package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean;

import java.io.Serializable;

/**
 * A question and its answer (常见问题).
 */
public class QnaItem implements Serializable
{

    private static final long serialVersionUID = 2059917966870944858L;

    private String question;
    private String answer;

    public String getQuestion()
    {
        return question;
    }

    public void setQuestion(String question)
    {
        this.question = question;
    }

    public String getAnswer()
    {
        return answer;
    }

    public void setAnswer(String answer)
    {
        this.answer = answer;
    }
}
