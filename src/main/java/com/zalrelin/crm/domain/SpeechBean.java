/*
 * Holds one numbered segment whose ws array nests ActualWord strings; segments sort by sn
 * ascending.
 */
package com.zalrelin.crm.domain;

public class SpeechBean implements Comparable<SpeechBean> {

    public int sn;
    public Word[] ws;

    @Override
    public int compareTo(SpeechBean o) {
        return this.sn - o.sn;
    }

    public static class Word {
        public ActualWord[] cw;
    }

    public static class ActualWord {
        public String w;
    }
}
