package app.reader.core.ui.main.personal;

import app.reader.core.ui.main.personal.model.PersonalData;

/** The personal page and its presenter. */
public interface PersonalContract {

    interface View {
        void setPresenter(Presenter presenter);

        /** The page's data arrived (on the main thread). */
        void onDataLoaded(PersonalData bean);

        void loadError(int errorCode, String msg);

        /** The VIP strip's text is shown again (also while a book is read aloud). */
        void updateTtsContent(boolean isTtsPlayContent);
    }

    interface Presenter {
        /** Loads the page's data again. */
        void refreshData();

        /** Loads today's reading time and shows it in the loaded data. */
        void refreshReadTime();

        /** Drops the view: later answers are ignored. */
        void cancel();
    }
}
