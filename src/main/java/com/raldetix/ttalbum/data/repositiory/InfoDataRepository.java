/*
 * Fetches a story URL and a list of recommended images for an animal from the REST API, tagging
 * each request with this device's UUID. A single eagerly created instance is shared, and
 * initialize must be called with a Context before either query, because the UUID lookup reads the
 * static context. Unsuccessful responses are emitted as null rather than as errors.
 */
package com.raldetix.ttalbum.data.repositiory;

import android.content.Context;

import com.raldetix.ttalbum.data.entity.RecommendImagesData;
import com.raldetix.ttalbum.data.entity.StoryUrlData;
import com.raldetix.ttalbum.data.entity.mapper.RecommendImageDataMapper;
import com.raldetix.ttalbum.data.net.RestClient;
import com.raldetix.ttalbum.data.util.UserUtil;
import com.raldetix.ttalbum.domain.entity.RecommendImage;
import com.raldetix.ttalbum.domain.repository.InfoRepository;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class InfoDataRepository implements InfoRepository {
    private static InfoDataRepository instance = new InfoDataRepository();
    /**
     * Stays null until initialize runs.
     */
    private static Context context;
    private InfoDataRepository() {}
    public static InfoDataRepository getInstance() { return instance; }
    public static void initialize(Context context) {
        InfoDataRepository.context = context;
    }

    @Override
    public Observable<String> storyUrl(String animal) {
        // The UUID is read when the method is called, not when the Observable is subscribed.
        String uuid = UserUtil.getUuid(context);
        return RestClient.api().storyUrl(uuid, animal)
                .map(new Func1<StoryUrlData, String>() {
                    @Override
                    public String call(StoryUrlData storyUrlData) {
                        // A false status gives a null item, so subscribers must check for null.
                        return storyUrlData.status ? storyUrlData.url : null;
                    }
                });
    }

    @Override
    public Observable<List<RecommendImage>> recommendImages(String animal) {
        String uuid = UserUtil.getUuid(context);
        return RestClient.api().recommendImages(uuid, animal)
                .map(new Func1<RecommendImagesData, List<RecommendImage>>() {
                    @Override
                    public List<RecommendImage> call(RecommendImagesData recommendImagesData) {
                        // Successful data is converted to domain objects by the mapper, and
                        // failures give null.
                        return recommendImagesData.success()
                                ? RecommendImageDataMapper.transfer(recommendImagesData) : null;
                    }
                });
    }
}
