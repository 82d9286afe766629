/*
 * Binds an Article row in a multitype list. Each new view is inflated from item_group_article and
 * its ArticleHorizontalItem is configured once; each later bind hands the Article to that same
 * child view.
 */
package io.moreless.tide3.explore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import io.moreless.tide2.content.Article;
import io.moreless.tide3.explore.view.ArticleHorizontalItem;

import me.drakeet.multitype.ItemViewBinder;

public final class ArticleBinder extends ItemViewBinder<Article, ArticleBinder.ArticleViewHolder> {

    @Override
    protected void onBindViewHolder(ArticleViewHolder holder, Article item) {
        holder.itemView.<ArticleHorizontalItem>findViewById(R.id.articleItem)
                .setData(item);
    }

    @Override
    protected ArticleViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The width setting on the next line runs only when a view is created, so it persists
        // across rebinds of recycled views.
        View v = inflater.inflate(io.moreless.tide2.R.layout.item_group_article, parent, false);
        ((ArticleHorizontalItem)v.findViewById(R.id.articleItem)).setWidthGridCount(-1);
        return new ArticleViewHolder(v);
    }

    public static final class ArticleViewHolder extends RecyclerView.ViewHolder {

        public ArticleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
