/*
 * Holds one quiz question as a greenDAO entity: a nullable Long id, the question text, four option
 * strings, the number of the right option and an explanation.
 */
package clem.app.mymvvm.model.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A quiz question with three or four options (option4 empty for three); answer is the
 * 1-based number of the right option.
 */
@Entity
public class Answer {

    /**
     * The id stays null until the object is inserted, and then the database assigns it.
     */
    @Id(autoincrement = true)
    private Long id;
    private String question;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    /**
     * A primitive int, so an Answer built with the empty constructor has 0 here, which matches
     * none of the options until it is set.
     */
    private int answer;
    private String explanation;

    /**
     * The arguments follow the field order, and swapping two of the String arguments silently
     * swaps those options.
     */
    public Answer(Long id, String question, String option1, String option2, String option3, String option4, int answer, String explanation) {
        this.id = id;
        this.question = question;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
        this.answer = answer;
        this.explanation = explanation;
    }

    /**
     * Leaves every String and the id null and answer at 0, to be filled through the setters.
     */
    public Answer() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public String getOption4() {
        return option4;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }
}
