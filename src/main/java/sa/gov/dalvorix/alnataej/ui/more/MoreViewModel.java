/*
 * Holds a single LiveData string, set to fixed placeholder text on creation and exposed read-only
 * through getText.
 */
package sa.gov.dalvorix.alnataej.ui.more;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MoreViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public MoreViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is More fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
