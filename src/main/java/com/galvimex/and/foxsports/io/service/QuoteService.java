/*
 * Declares two Retrofit GETs that parse a Quote, either from the general path or from the path for
 * one sport.
 */
package com.galvimex.and.foxsports.io.service;

import com.galvimex.and.foxsports.model.quote.Quote;

import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

public interface QuoteService {
    @GET("/3.0/api//quote.json")
    Observable<Quote> getQuote();

    @GET("/3.0/api//sports/{sport}/quote.json")
    Observable<Quote> getQuote(@Path("sport") String sport);
}
