/*
 * Gives list code read access to the shared subscribed comics and forwards selection and removal
 * of single comics to SubscribedModel.
 */
package com.nornedex.comics.bookshelf.subscribed.presenter;

import com.nornedex.comics.bookshelf.subscribed.model.SubscribedModel;
import com.nornedex.comics.pojo.Comic;

public class SubscribedListPresenter {
    public int getComicSize(){
        return SubscribedModel.getInstance().getComics().size();
    }

    /**
     * pos must be from 0 to getComicSize() minus one, or List.get throws
     * IndexOutOfBoundsException.
     */
    public Comic getComic(int pos){
        return SubscribedModel.getInstance().getComics().get(pos);
    }

    public void addSelectItem(Comic comic) {
        SubscribedModel.getInstance().addSelectItem(comic);
    }

    public void removeItem(Comic comic){
        SubscribedModel.getInstance().removeItem(comic);
    }
}
