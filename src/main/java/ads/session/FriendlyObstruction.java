/*
 * Immutable record of a view declared as a friendly obstruction, holding the view through a
 * ViewRef together with the view's class name, a purpose and an optional description.
 */
package ads.session;

import android.view.View;

import androidx.annotation.Nullable;

import app.views.ViewRef;

import com.iab.omid.library.huawei.adsession.FriendlyObstructionPurpose;

public class FriendlyObstruction {
    private final ViewRef viewReference;
    private final String className;
    private final FriendlyObstructionPurpose purpose;
    private final String description;

    public FriendlyObstruction(View view, FriendlyObstructionPurpose purpose, @Nullable String description) {
        this.viewReference = new ViewRef(view);
        // getCanonicalName returns null for anonymous and local classes, so the class name may be
        // null.
        this.className = view.getClass().getCanonicalName();
        this.purpose = purpose;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public ViewRef getViewReference() {
        return viewReference;
    }

    public FriendlyObstructionPurpose getPurpose() {
        return purpose;
    }

    public String getClassName() {
        return className;
    }
}
