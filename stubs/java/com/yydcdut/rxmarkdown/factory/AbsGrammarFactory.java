// Stand-in for RxMarkdown (com.yydcdut.rxmarkdown): the kind of output to render markdown into.
package com.yydcdut.rxmarkdown.factory;

public abstract class AbsGrammarFactory {
}
