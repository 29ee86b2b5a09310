/*
 * Plain Gson-mapped question-and-answer entry with string id and priority.
 */
package com.eltetra.duowanenvelope.bean.response;

public class CommonQues {

    public String id;
    public String question;
    public String answer;
    public String priority;
}
