/*
 * Data holder for a popup dialog: a button layout direction, a styled title, a styled message and
 * a list of buttons. The title and message have the same style fields: font size, color, boldness,
 * alignment and line count. Every field is stored as passed and returned unchanged. Nothing is
 * checked, so any string may reach the direction, color or alignment fields.
 */
package com.telbevik.base.bean;

import java.util.List;

/**
 * 弹框的描述：标题、内容、按钮及按钮排列方向，由 MsgParseUtil.parseDiaLogBean 从 JSON 填入。
 */
public class DialogBean {
    private String direction; // "row" 横排按钮，其它竖排
    /**
     * Null when no title was set; the dialog reader must handle it.
     */
    private TitleDictBean titleDict;
    /**
     * Message body and its styling. Null if never set.
     */
    private MsgDictBean msgDict;
    /**
     * The list is kept by reference, not copied.
     */
    private List<ButtonsBean> buttons;

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public TitleDictBean getTitleDict() {
        return titleDict;
    }

    public void setTitleDict(TitleDictBean titleDict) {
        this.titleDict = titleDict;
    }

    public MsgDictBean getMsgDict() {
        return msgDict;
    }

    public void setMsgDict(MsgDictBean msgDict) {
        this.msgDict = msgDict;
    }

    public List<ButtonsBean> getButtons() {
        return buttons;
    }

    public void setButtons(List<ButtonsBean> buttons) {
        this.buttons = buttons;
    }

    /**
     * Unlike the action sheet titles, every style field here has a getter, including textAlign and
     * numberOfLines.
     */
    public static class TitleDictBean {
        private String title;
        private int fontSize;
        private String color;
        private boolean bold;
        private String textAlign; // left,center,right
        /**
         * Defaults to 0 when not set. What 0 means (for example no limit) is up to the code that
         * applies it.
         */
        private int numberOfLines;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getFontSize() {
            return fontSize;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public boolean isBold() {
            return bold;
        }

        public void setBold(boolean bold) {
            this.bold = bold;
        }

        public String getTextAlign() {
            return textAlign;
        }

        public void setTextAlign(String textAlign) {
            this.textAlign = textAlign;
        }

        public int getNumberOfLines() {
            return numberOfLines;
        }

        public void setNumberOfLines(int numberOfLines) {
            this.numberOfLines = numberOfLines;
        }
    }

    /**
     * Same layout as the title style, but the text is held in msg.
     */
    public static class MsgDictBean {
        private String msg;
        private int fontSize;
        private String color;
        private boolean bold;
        /**
         * Free string; values other than the three in the comment are not rejected here.
         */
        private String textAlign; // left,center,right
        private int numberOfLines;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getFontSize() {
            return fontSize;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public boolean isBold() {
            return bold;
        }

        public void setBold(boolean bold) {
            this.bold = bold;
        }

        public String getTextAlign() {
            return textAlign;
        }

        public void setTextAlign(String textAlign) {
            this.textAlign = textAlign;
        }

        public int getNumberOfLines() {
            return numberOfLines;
        }

        public void setNumberOfLines(int numberOfLines) {
            this.numberOfLines = numberOfLines;
        }
    }

    /**
     * One dialog button. Its text color is the field color, not textColor as in the action sheet
     * beans.
     */
    public static class ButtonsBean {
        private String name;
        private String color;
        /**
         * 0 when not set, like every int field here.
         */
        private int fontSize;
        private boolean bold;
        private String key; // 点击时回调给调用方
        private int position; // 在按钮列表中的下标

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getFontSize() {
            return fontSize;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        public boolean isBold() {
            return bold;
        }

        public void setBold(boolean bold) {
            this.bold = bold;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
