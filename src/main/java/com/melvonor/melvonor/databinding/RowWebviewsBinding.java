/*
 * Binds the web views row: a CardView root containing a foreground picture, a collapsing image, a
 * description and a title text. inflate creates the tree from the row layout and calls bind. bind
 * casts the root to the card, then resolves the four children in order, throwing for the first
 * missing id. Both categoriesCard and getRoot() expose the same root card.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;

public final class RowWebviewsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView; bind fills both from the root, so changing one changes the other.
   */
  @NonNull
  public final CardView categoriesCard;

  @NonNull
  public final AppCompatImageView categoriesPictureForeground;

  @NonNull
  public final AppCompatImageView collapsingImage;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatTextView titleText;

  private RowWebviewsBinding(@NonNull CardView rootView, @NonNull CardView categoriesCard,
      @NonNull AppCompatImageView categoriesPictureForeground,
      @NonNull AppCompatImageView collapsingImage, @NonNull AppCompatTextView description,
      @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.categoriesCard = categoriesCard;
    this.categoriesPictureForeground = categoriesPictureForeground;
    this.collapsingImage = collapsingImage;
    this.description = description;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowWebviewsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the row keeps default layout params until something adds it to a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowWebviewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; it is attached by the addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.row_webviews, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowWebviewsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Four lookups: categories_picture_foreground, collapsing_image, description, title_text. The
    // first null breaks out with its id.
    missingId: {
      // This cast runs before any lookup, so a non-CardView root throws ClassCastException before
      // any missing child is reported.
      CardView categoriesCard = (CardView) rootView;

      AppCompatImageView categoriesPictureForeground = ViewBindings.findChildViewById(rootView, R.id.categories_picture_foreground);
      if (categoriesPictureForeground == null) {
        id = R.id.categories_picture_foreground;
        break missingId;
      }

      AppCompatImageView collapsingImage = ViewBindings.findChildViewById(rootView, R.id.collapsing_image);
      if (collapsingImage == null) {
        id = R.id.collapsing_image;
        break missingId;
      }

      AppCompatTextView description = ViewBindings.findChildViewById(rootView, R.id.description);
      if (description == null) {
        id = R.id.description;
        break missingId;
      }

      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
      if (titleText == null) {
        id = R.id.title_text;
        break missingId;
      }

      return new RowWebviewsBinding((CardView) rootView, categoriesCard, categoriesPictureForeground,
          collapsingImage, description, titleText);
    }
    // For an absent title_text the exception names com.melvonor.melvonor:id/title_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
