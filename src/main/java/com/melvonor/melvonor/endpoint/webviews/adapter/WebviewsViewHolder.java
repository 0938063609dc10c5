package com.melvonor.melvonor.endpoint.webviews.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.databinding.RowWebviewsBinding;
import com.melvonor.melvonor.utils.wrapper.PublicActivityWrapper;

/**
 * Holds one card of row_webviews. A tap opens the page whose url the adapter keeps in the title's
 * tag, in a full-screen web view under a header with the card's title.
 */
public class WebviewsViewHolder extends RecyclerView.ViewHolder {

    private final RowWebviewsBinding binding;

    public WebviewsViewHolder(@NonNull View itemView) {
        super(itemView);
        binding = RowWebviewsBinding.bind(itemView);

        // The tag is read at tap time, so a recycled card opens the page of its current item.
        itemView.setOnClickListener(v -> {
            Object url = getTitle().getTag();
            if (url != null && !url.toString().isEmpty()) {
                openPage(v.getContext(), getTitle().getText(), url.toString());
            }
        });
    }

    private static void openPage(Context context, CharSequence title, String url) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Material_Light_NoActionBar);
        dialog.setContentView(R.layout.dialog_webview);
        AppCompatTextView header = dialog.findViewById(R.id.webview_header);
        WebView webView = dialog.findViewById(R.id.webview);
        SwipeRefreshLayout refreshLayout = dialog.findViewById(R.id.webview_refresh);

        header.setText(title);
        // Links stay in this web view; the spinner stops once a page is loaded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                refreshLayout.setRefreshing(false);
            }
        });
        refreshLayout.setOnRefreshListener(webView::reload);
        PublicActivityWrapper publicActivityWrapper = new PublicActivityWrapper();
        publicActivityWrapper.webViewMessage(header, webView, refreshLayout, context);

        refreshLayout.setRefreshing(true);
        webView.loadUrl(publicActivityWrapper.isUrlMyMelvonor(url));
        dialog.show();
    }

    public AppCompatTextView getTitle() {
        return binding.titleText;
    }

    public AppCompatTextView getDescription() {
        return binding.description;
    }

    public AppCompatImageView getPicture() {
        return binding.collapsingImage;
    }

    public CardView getCardView() {
        return binding.categoriesCard;
    }

    public AppCompatImageView getForeground() {
        return binding.categoriesPictureForeground;
    }
}
