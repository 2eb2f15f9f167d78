/*
 * Holds one award as an immutable id and content, plus a double-task id set only by the
 * three-argument constructor.
 */
package com.nordelor.libcoolmoney.api.entity;

/**
 * One award of a money task: id is the task that pays it, content the coin amount as text.
 * doubleText is what a double-reward video pays on top: the same amount again.
 */
public class Award {
    private final int id;
    private final String content;
    /** The task whose award doubles this one (a scratch card's double by video); 0 for none. */
    private int doubleTaskId;

    public Award(int id, String content) {
        this.id = id;
        this.content = content;
    }

    public Award(int id, String content, int doubleTaskId) {
        // Delegates to the two-argument constructor, so id and content are set the same way before
        // doubleTaskId.
        this(id, content);
        this.doubleTaskId = doubleTaskId;
    }

    public int getDoubleTaskId() {
        return doubleTaskId;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns content unchanged: "0.30" gives "0.30"; nothing is multiplied here.
     */
    public String getDoubleText() {
        return content;
    }
}
