/*
 * Plain holder for a task list reply: a status, a message and a list of Content entries whose text
 * fields all default to empty strings.
 */
package com.valvonex.task;

import java.util.ArrayList;

public class TaskItem {
    public String status;
    public String message;
    public ArrayList<Content> content;

    public class Content {
        public String name = "";
        public String impressions = "";
        public String installs = "";
        public String videos = "";
        public String isComplete = "";
        public String photo = "";
    }
}
