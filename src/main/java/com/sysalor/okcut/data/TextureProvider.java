/*
 * Builds the texture picker list from two sources: built-in textures defined by an enum, and
 * remote textures grouped by subject. Both turn each group into TextureBeans carrying a name, a
 * label color, a rounded-corner hint for the item's place in its group and an icon/source pair.
 * Each group is then closed with a line separator item. The enum path groups values by subject id
 * and flattens the groups into one list emitted once. The remote path maps each subject list it
 * receives into one flat list.
 */
package com.sysalor.okcut.data;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.bean.TextureBean;
import com.sysalor.okcut.bean.TextureSubjectEnum;
import com.sysalor.okcut.interfaces.Direction;
import com.sysalor.okcut.interfaces.source.RemoteTextureInterface;
import com.sysalor.okcut.interfaces.source.ResourceTextureInterface;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class TextureProvider {
    private TextureProvider() {
    }

    public final static TextureProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * groupBy splits the enum values by subject id, and toList gathers each group once the source
     * ends. The outer toList and flatMap then concatenate the per-group lists into one.
     */
    public Observable<List<TextureBean>> loadEnumTextures() {
        return Observable.fromArray(TextureSubjectEnum.TextureEnum.values())
                .groupBy(te -> te.getSubjectId())
                .flatMap(group -> group.toList()
                        .flatMap(textureEnums -> {
                            List<TextureBean> textures = new ArrayList<>();
                            int lastIndex = textureEnums.size() - 1;
                            for (int j = 0; j < textureEnums.size(); j++) {
                                TextureSubjectEnum.TextureEnum te = textureEnums.get(j);
                                TextureBean texture = new TextureBean();
                                // This is string concatenation, not addition: subject 3 with index
                                // 12 gives "312".
                                texture.setMaterialId(String.valueOf(te.getSubjectId()) + j);
                                texture.setItemType(TextureBean.ITEM_TEXTURE);
                                texture.setTextureName(te.getName());
                                // getTextBgColor supplies a color resource id, resolved here to an
                                // ARGB value against the application context.
                                texture.setTextureTextBackgroundColor(ContextCompat.getColor(App.getInstance(), te.getTextBgColor()));
                                // A lone item gets ALL. Otherwise the first item gets LEFT and
                                // the last gets RIGHT, and items in between keep the default
                                // corner type.
                                if (textureEnums.size() == 1) {
                                    texture.setCornerType(Direction.ALL);
                                } else if (j == 0) {
                                    texture.setCornerType(Direction.LEFT);
                                } else if (j == lastIndex) {
                                    texture.setCornerType(Direction.RIGHT);
                                }
                                // Local textures keep their icon and source resource ids in a
                                // ResourceTextureInterface; the remote path uses a
                                // RemoteTextureInterface in the same place.
                                texture.setTextureInterface(new ResourceTextureInterface(te.getIcon(), te.getSourceId()));
                                textures.add(texture);
                            }
                            // A line item closes each group, so the flat list reads group,
                            // separator, group, separator and ends with a separator.
                            textures.add(new TextureBean(TextureBean.ITEM_LINE, true));
                            return Single.just(textures);
                        })
                        .toObservable())
                .toList()
                .flatMap(list -> {
                    List<TextureBean> textures = new ArrayList<>();
                    for (List<TextureBean> group : list) {
                        textures.addAll(group);
                    }
                    return Single.just(textures);
                })
                .toObservable();
    }

    /**
     * Emits a new flat list for each subject list the repository emits for the texture folder.
     */
    public Observable<List<TextureBean>> loadRemoteTextures() {
        return MaterialRepository.getInstance()
                .loadMaterialsFromFolder("texture")
                .flatMap(subjectList -> {
                    List<TextureBean> textures = new ArrayList<>();
                    for (MaterialBean subject : subjectList) {
                        // Only the first applist of each subject is read, and each of its pictures
                        // becomes one item.
                        for (int j = 0; j < subject.getApplist().get(0).getPiclist().size(); j++) {
                            MaterialBean.ApplistBean applistBean = subject.getApplist().get(0);
                            int lastIndex = applistBean.getPiclist().size() - 1;

                            TextureBean texture = new TextureBean();
                            texture.setMaterialId(applistBean.getId() + j);
                            // Names count from 1, e.g. the third picture of a subject described as
                            // Wood becomes Wood3.
                            texture.setTextureName(subject.getSubjectBaoDescription() + (j + 1));
                            int textColor = 0;
                            // A malformed or absent color makes parseColor throw, which falls back
                            // to the fixed default. Opaque white parses to -1, so it gets the
                            // default too.
                            try {
                                textColor = Color.parseColor(applistBean.getColor());
                            } catch (Exception e) {
                                textColor = Color.parseColor("#FF039082");
                            }
                            if (textColor == -1) {
                                textColor = Color.parseColor("#FF039082");
                            }
                            texture.setTextureTextBackgroundColor(textColor);
                            // Same corner rule as the built-in path: ALL for a lone picture, LEFT
                            // and RIGHT for the two ends.
                            if (applistBean.getPiclist().size() == 1) {
                                texture.setCornerType(Direction.ALL);
                            } else if (j == 0) {
                                texture.setCornerType(Direction.LEFT);
                            } else if (j == lastIndex) {
                                texture.setCornerType(Direction.RIGHT);
                            }
                            MaterialBean.ApplistBean.PicBean applist = applistBean.getPiclist().get(j);
                            texture.setTextureInterface(new RemoteTextureInterface(applist.getIcon(), applist.getPic()));
                            texture.setItemType(TextureBean.ITEM_TEXTURE);
                            textures.add(texture);
                        }
                        //补尾
                        textures.add(new TextureBean(TextureBean.ITEM_LINE, true));
                    }
                    return Observable.just(textures);
                });
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class.
     */
    private static class InstanceHolder {
        private final static TextureProvider INSTANCE = new TextureProvider();
    }
}
