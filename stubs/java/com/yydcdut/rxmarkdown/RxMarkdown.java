// Stand-in for RxMarkdown (com.yydcdut.rxmarkdown): markdown to styled text. commonmark parses the
// markdown and renders HTML, android.text.Html turns that into spans, and links get the configured
// link colour (their URLSpans are kept). Trailing line breaks of the last paragraph are dropped.
package com.yydcdut.rxmarkdown;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;

import com.yydcdut.rxmarkdown.factory.AbsGrammarFactory;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class RxMarkdown {

    private final String mContent;
    private RxMDConfiguration mConfiguration;
    private AbsGrammarFactory mFactory;

    private RxMarkdown(String content, Context context) {
        mContent = content;
        mConfiguration = new RxMDConfiguration.Builder(context).build();
    }

    public static RxMarkdown with(String content, Context context) {
        return new RxMarkdown(content, context);
    }

    public RxMarkdown config(RxMDConfiguration configuration) {
        mConfiguration = configuration;
        return this;
    }

    /**
     * The factory is kept but never used here, whereas in RxMarkdown it supplies the grammars that
     * style the text.
     */
    public RxMarkdown factory(AbsGrammarFactory factory) {
        mFactory = factory;
        return this;
    }

    public Observable<CharSequence> intoObservable() {
        return Observable.fromCallable(new Callable<CharSequence>() {
            @Override
            public CharSequence call() {
                return render();
            }
        });
    }

    private CharSequence render() {
        String html = HtmlRenderer.builder().build().render(Parser.builder().build().parse(mContent));
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html));
        for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            text.setSpan(new ForegroundColorSpan(mConfiguration.getLinkColor()), text.getSpanStart(link),
                    text.getSpanEnd(link), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text.delete(text.length() - 1, text.length());
        }
        return text;
    }
}
