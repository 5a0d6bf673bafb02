/*
 * Data holder for a bottom action sheet: an optional styled title, a list of buttons and a
 * separate cancel entry. Every field is set through plain setters and read back unchanged. Nothing
 * is validated, so a null title, null buttons or a null cancel entry, and zero font sizes, stay as
 * given. Buttons carry their own key and position. The cancel entry has no position field and
 * differs from a button in having no background color.
 */
package com.telbevik.base.bean;

import java.util.List;

/**
 * 底部弹出菜单的描述：标题、按钮和取消项，由 MsgParseUtil.parseActionSheetBean 从 JSON 填入。
 */
public class ActionSheetBean {
    /**
     * Null when the JSON had no title, unless the parser sets an empty object.
     */
    private TitleDictBean titleDict;
    /**
     * Stored by reference: getButtons returns the same list object passed to setButtons, so
     * changes through either reference are shared.
     */
    private List<ButtonsBean> buttons;
    /**
     * Separate from buttons, so the cancel entry is never part of the buttons list or its
     * positions.
     */
    private CancelDictBean cancelDict;

    public TitleDictBean getTitleDict() {
        return titleDict;
    }

    public void setTitleDict(TitleDictBean titleDict) {
        this.titleDict = titleDict;
    }

    public List<ButtonsBean> getButtons() {
        return buttons;
    }

    public void setButtons(List<ButtonsBean> buttons) {
        this.buttons = buttons;
    }

    public CancelDictBean getCancelDict() {
        return cancelDict;
    }

    public void setCancelDict(CancelDictBean cancelDict) {
        this.cancelDict = cancelDict;
    }

    /**
     * Title text and style. Color is kept as a string and parsed by whoever draws it.
     */
    public static class TitleDictBean {
        private String title;
        /**
         * With no setter call, the line count stays 0 and textAlign stays null.
         */
        private int numberOfLines;
        private String textAlign;
        private boolean bold;
        private String color;
        private int fontSize;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setNumberOfLines(int numberOfLines) {
            this.numberOfLines = numberOfLines;
        }

        public void setTextAlign(String textAlign) {
            this.textAlign = textAlign;
        }

        public boolean isBold() {
            return bold;
        }

        public void setBold(boolean bold) {
            this.bold = bold;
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
    }

    /**
     * One selectable button. Its key identifies it to the caller, so keys should differ between
     * buttons for the click to be told apart.
     */
    public static class ButtonsBean {
        private String key; // 点击时回调给调用方
        private String textColor;
        /**
         * 0 when not set. Readers must decide what a zero size means.
         */
        private int fontSize;
        private String name;
        /**
         * A plain string, unchecked like textColor.
         */
        private String backgroundColor;
        private boolean bold;
        private int position; // 在按钮列表中的下标

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public int getFontSize() {
            return fontSize;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public boolean isBold() {
            return bold;
        }

        public void setBold(boolean bold) {
            this.bold = bold;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Cancel row style and key. It has the same text fields as a button but no position and no
     * background color.
     */
    public static class CancelDictBean {
        private String key; // 点击取消时回调给调用方，下标为 -1
        private String textColor;
        private boolean bold;
        /**
         * Defaults to 0 when not set, like the other int fields here.
         */
        private int fontSize;
        private String name;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public boolean isBold() {
            return bold;
        }

        public void setBold(boolean bold) {
            this.bold = bold;
        }

        public int getFontSize() {
            return fontSize;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
