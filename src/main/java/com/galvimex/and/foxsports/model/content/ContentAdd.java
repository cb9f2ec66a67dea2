/*
 * Declares ContentAdd, an empty type that AbsContentFeed keeps in a position-keyed SparseArray.
 */
package com.galvimex.and.foxsports.model.content;

public class ContentAdd {
}
