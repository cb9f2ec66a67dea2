// Stand-in for RxMarkdown (com.yydcdut.rxmarkdown): renders markdown for a TextView (styled text).
package com.yydcdut.rxmarkdown.factory;

public class TextFactory extends AbsGrammarFactory {

    private TextFactory() {
    }

    public static TextFactory create() {
        return new TextFactory();
    }
}
