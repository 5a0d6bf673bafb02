/*
 * Plain data holder for a bottom action sheet: a styled title and a list of buttons. Each button
 * has a key, name, text and background colors, font size, boldness and position. Values are stored
 * exactly as passed to the setters and read back unchanged. Nothing is checked, so null strings, a
 * null list or zero sizes stay as given.
 */
package com.telbevik.base.baidumaplibrary.util.dialog;

import java.util.List;

/**
 * 底部弹出菜单的描述：标题和按钮
 */
public class ActionSheetBean {
    /**
     * Null until setTitleDict is called; no default title object is created.
     */
    private TitleDictBean titleDict;
    /**
     * Stored by reference, so getButtons returns the very list passed to setButtons. Later changes
     * to that list by the caller show up here.
     */
    private List<ButtonsBean> buttons;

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

    /**
     * Title text and its styling. Color is a string and fontSize an int; their format and units
     * are left to whatever code reads them.
     */
    public static class TitleDictBean {
        private String title;
        /**
         * Java defaults apply when a setter is never called: 0 here and for fontSize, false for
         * bold.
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
     * One button entry. position defaults to 0 and bold to false when their setters are not
     * called.
     */
    public static class ButtonsBean {
        private String key;
        private String textColor;
        private int fontSize;
        private String name;
        /**
         * Kept as a plain string, like textColor. Its format is not checked here.
         */
        private String backgroundColor;
        private boolean bold;
        /**
         * Set by the code that fills the list; nothing here keeps it equal to the entry's real
         * index.
         */
        private int position;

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
}
