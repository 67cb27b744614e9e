/*
 * Keeps one LiveData string, set once in the constructor to a fixed text, which CalendarFragment's
 * ViewModel exposes read-only through getText.
 */
package sa.gov.dalvorix.alnataej.ui.calendar;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Create model for CalendarFragment
 */
public class CalendarViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public CalendarViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is Calendar fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
