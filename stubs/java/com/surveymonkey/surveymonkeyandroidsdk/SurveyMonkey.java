// Stand-in for the SurveyMonkey feedback SDK: no survey can be fetched, so none is opened.
package com.surveymonkey.surveymonkeyandroidsdk;

import android.app.Activity;

public class SurveyMonkey {

    public void startSMFeedbackActivityForResult(Activity context, int requestCode, String surveyHash) {
    }
}
