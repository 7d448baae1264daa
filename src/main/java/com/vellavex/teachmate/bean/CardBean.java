/*
 * Content of one card: a song name, music URL and words, up to five audio and image URL pairs, and
 * titled original and translated text in five slots each. It also holds a title audio URL, an
 * answer and a translate flag.
 */
package com.vellavex.teachmate.bean;

public class CardBean{
    public String songName;
    public String musicUrl;
    public String songWord;
    public String audioUrl;
    public String imgUrl;
    public String audioUrl1;
    public String imgUrl1;
    public String audioUrl2;
    public String imgUrl2;
    public String audioUrl3;
    public String imgUrl3;
    public String audioUrl4;
    public String imgUrl4;
    public String originaTitle;
    public String origina;
    public String origina1;
    public String origina2;
    public String origina3;
    public String origina4;
    public String translateTitle;
    public String translate;
    public String translate1;
    public String translate2;
    public String translate3;
    public String translate4;
    public String audioUrlTitle;
    public String answer;
    public boolean isTranslate;
}
