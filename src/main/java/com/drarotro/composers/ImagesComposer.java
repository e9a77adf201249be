/*
 * Holds image data for articles: per-article ordered lists of image and GIF ids, image metadata,
 * and small LRU caches of drawables and their dimensions. populateImagesForArticle rebuilds an
 * article's lists from its ArticlesComposer model, and the lookup methods answer positions,
 * membership and sub-lists from those lists. Metadata comes from the LRU first and from DBService
 * on a miss. saveToGallery and saveFileToPictures move an image through the Universal Image Loader
 * disk cache into the public Pictures folder, and saveToGallery also registers it in MediaStore.
 */
package com.drarotro.composers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.drarotro.common.ImageUrlsProvider;
import com.drarotro.common.Logger;
import com.drarotro.composers.db.DBService;
import com.drarotro.enums.ImageType;
import com.drarotro.models.ArticleModel;
import com.drarotro.models.ImageMetaModel;
import com.drarotro.models.SizeModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagesComposer {

    private static ImagesComposer instance;
    public static String EMPTY_IMAGE_ID = "EMPTY_IMAGE_ID";

    /**
     * Per-article lists are keyed by article id; lookups create an empty list on a miss, so a map
     * entry can exist with no images in it.
     */
    private final Map<String, List<String>> articleImagesComposed = new HashMap<>();
    private final Map<String, List<String>> articleGifsComposed = new HashMap<>();

    /**
     * These support-library caches count entries, so each keeps at most 30 items and evicts the
     * least recently used first.
     */
    private final LruCache<String, Drawable> drawableLruCache = new LruCache<String, Drawable>(30);
    private final LruCache<String, Float[]> drawableLruCacheDimensions = new LruCache<String, Float[]>(30);
    private final LruCache<String, Drawable> drawableSourcesLruCache = new LruCache<String, Drawable>(30);
    /**
     * The metadata and type caches hold up to 4430 entries each.
     */
    private final LruCache<String, ImageMetaModel> imageMetaModelLruCache = new LruCache<String, ImageMetaModel>(4430);
    private final LruCache<String, ImageType> imageTypeCache = new LruCache<String, ImageType>(4430);

    /**
     * Seeds the metadata cache with a placeholder under EMPTY_IMAGE_ID that carries only W1024
     * values, so getSize(EMPTY_IMAGE_ID, W1024) gives width 1214 and height 658; as an LRU entry
     * it can be evicted once the cache fills, after which lookups fall through to DBService.
     */
    private ImagesComposer() {
        //initial empty image meta
        ImageMetaModel imageMetaModelEmpty = new ImageMetaModel();
        imageMetaModelEmpty.setImageId(EMPTY_IMAGE_ID);
        imageMetaModelEmpty.setW1024_type("jpeg");
        imageMetaModelEmpty.setW1024_h(658);
        imageMetaModelEmpty.setW1024_w(1214);
        imageMetaModelEmpty.setW1024_size(90000);
        imageMetaModelLruCache.put(imageMetaModelEmpty.getImageId(), imageMetaModelEmpty);
    }

    public void putImageMetas(List<ImageMetaModel> metaModelList) {
        for (ImageMetaModel imageMetaModel : metaModelList) {
            // Replaces any cached entry that has the same image id.
            imageMetaModelLruCache.put(imageMetaModel.getImageId(), imageMetaModel);
        }
    }

    public @Nullable ImageMetaModel getImageMeta(String imageId) {
        ImageMetaModel imageMetaModel = null;
        // A null id returns null without touching either cache or the database.
        if (imageId == null) {
            imageMetaModel = null;
        } else {
            imageMetaModel = imageMetaModelLruCache.get(imageId);
            if (imageMetaModel == null) {
                // On a cache miss the database row is loaded and cached; a missing row returns
                // null and is looked up again next time.
                imageMetaModel = DBService.getInstance().getImageMeta(imageId);
                if (imageMetaModel != null) {
                    imageMetaModelLruCache.put(imageMetaModel.getImageId(), imageMetaModel);
                }
            }
        }
        return imageMetaModel;
    }

    public String getUrl(String imageId, ImageMetaModel.Type type) {
        String url = null;
        // Unknown types fall back to the large W1024 URL, and GIF maps to the GIF URL.
        switch (type) {
            case W1024:
                url = ImageUrlsProvider.getBigImage(imageId);
                break;
            case W512:
                url = ImageUrlsProvider.getMiddleImage(imageId);
                break;
            case W256:
                url = ImageUrlsProvider.getSmallImage(imageId);
                break;
            case SW128:
                url = ImageUrlsProvider.getStreamImageSmall(imageId);
                break;
            case GIF:
                url = ImageUrlsProvider.getGifImage(imageId);
                break;
            default:
                url = ImageUrlsProvider.getBigImage(imageId);
                break;
        }
        return url;
    }

    public @Nullable SizeModel getSize(String imageId, ImageMetaModel.Type type) {
        SizeModel sizeModel = null;
        ImageMetaModel imageMetaModel = getImageMeta(imageId);
        if (imageMetaModel != null) {
            // GIF, and any type outside the four sizes, leaves the result null, as does missing
            // metadata.
            switch (type) {
                case W1024:
                    sizeModel = new SizeModel(imageMetaModel.getW1024_w(), imageMetaModel.getW1024_h());
                    break;
                case W512:
                    sizeModel = new SizeModel(imageMetaModel.getW512_w(), imageMetaModel.getW512_h());
                    break;
                case W256:
                    sizeModel = new SizeModel(imageMetaModel.getW256_w(), imageMetaModel.getW256_h());
                    break;
                case SW128:
                    sizeModel = new SizeModel(imageMetaModel.getSw128_w(), imageMetaModel.getSw128_h());
                    break;
                default:
                    break;
            }
        }
        return sizeModel;
    }

    public static ImagesComposer getInstance() {
        if (ImagesComposer.instance == null) {
            ImagesComposer.instance = new ImagesComposer();
        }
        return ImagesComposer.instance;
    }

    /**
     * Returns the live cached list, not a copy; on a miss an empty list is stored and returned, so
     * later puts for that article fill the list the caller holds. The who argument is only logged.
     */
    public List<String> getImagesByArticleId(String aid, String who) {
        Logger.log("dgdg who=" + who);
        if (articleImagesComposed.get(aid) != null) {
            Logger.log("dgdg articleImagesComposed.get(aid) != null = " + aid);
            Logger.log("dgdg articleImagesComposed.get(aid) = " + TextUtils.join(",", articleImagesComposed.get(aid)));
            return articleImagesComposed.get(aid);
        } else {
            List<String> imagesArray = new ArrayList<>();
            articleImagesComposed.put(aid, imagesArray);
            Logger.log("dgdg articleImagesComposed.get(aid) == null");
            return imagesArray;
        }
    }

    public void warmCache(List<String> aids) {
        for (String aid : aids) {
            // Loads metadata for each image id, the processed image and the main image into the
            // LRU; the article must exist in ArticlesComposer for its image fields to be read.
            ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(aid, "");
            List<String> imageIds = getImagesByArticleId(aid, "");
            for (String imageId : imageIds) {
                getImageMeta(imageId);
            }
            getImageMeta(articleModel.getProcessedImageId());
            getImageMeta(articleModel.getMainImage());
        }
    }

    public List<String> getImagesByArticleIdFromStartImageId(String aid, String imageId) {
        List<String> imagesList = new ArrayList<>();
        boolean startIdIterated = false;
        // Example: list [a, b, c] with start b gives [b, c]; an id not in the list gives an empty
        // list, and once the start is seen every later id is kept.
        for (String iterImageId : getImagesByArticleId(aid, "")) {
            if (iterImageId.equals(imageId)) {
                startIdIterated = true;
            }
            if (startIdIterated) {
                imagesList.add(iterImageId);
            }
        }
        return imagesList;
    }

    public List<String> getGifsByArticleId(String aid) {
        if (articleGifsComposed.get(aid) != null) {
            return articleGifsComposed.get(aid);
        } else {
            List<String> imagesArray = new ArrayList<>();
            articleGifsComposed.put(aid, imagesArray);
            return imagesArray;
        }
    }

    public void clearImagesForArticle(String aid) {
        if (articleImagesComposed.get(aid) != null) {
            articleImagesComposed.get(aid).clear();
        } else {
            List<String> imagesArray = new ArrayList<>();
            articleImagesComposed.put(aid, imagesArray);
        }
    }

    public void putImageForArticle(String aid, String imageId) {
        Logger.log("dgdg aid=" + aid);
        if (articleImagesComposed.get(aid) != null) {
            // The indexOf check keeps each id at most once per article, so re-adding an id leaves
            // it in its first position.
            if (articleImagesComposed.get(aid).indexOf(imageId) == -1) {
                Logger.log("dgdg add1 imageId=" + imageId);
                articleImagesComposed.get(aid).add(imageId);
            }
        } else {
            List<String> imagesArray = new ArrayList<>();
            articleImagesComposed.put(aid, imagesArray);
            Logger.log("dgdg add2 imageId=" + imageId);
            articleImagesComposed.get(aid).add(imageId);
        }
    }

    public void putGifForArticle(String aid, String imageId) {
        // Every GIF also enters the image list, so image positions and counts include GIFs.
        putImageForArticle(aid, imageId);
        if (articleGifsComposed.get(aid) != null) {
            if (articleGifsComposed.get(aid).indexOf(imageId) == -1) {
                articleGifsComposed.get(aid).add(imageId);
            }
        } else {
            List<String> imagesArray = new ArrayList<>();
            articleGifsComposed.put(aid, imagesArray);
            articleGifsComposed.get(aid).add(imageId);
        }
    }

    public int getImagePositionForArticle(String aid, String imageId) {
        int pos = 0;
        if (articleImagesComposed.get(aid) != null) {
            // Example: list [x, y, z] gives 1 for y and 3, the list size, for an absent id; an
            // article with no list gives 0, the same value as a match in the first slot.
            for (String iterImageId : articleImagesComposed.get(aid)) {
                if (iterImageId.equals(imageId)) {
                    return pos;
                }
                pos++;
            }
        }
        return pos;
    }

    public boolean isImageExistInArticle(String aid, String imageId) {
        if (articleImagesComposed.get(aid) != null && articleImagesComposed.get(aid).contains(imageId)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isGifExistInArticle(String aid, String imageId) {
        if (articleGifsComposed.get(aid) != null && articleGifsComposed.get(aid).contains(imageId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Exposes the live map, so changes made by callers alter this cache.
     */
    public Map<String, List<String>> getArticleGifsComposed() {
        return articleGifsComposed;
    }

    /**
     * Empties the lists in place rather than removing them, so list references handed out earlier
     * stay valid and become empty.
     */
    public void clearArticleImgs(String aid) {
        if (articleGifsComposed.get(aid) != null) {
            articleGifsComposed.get(aid).clear();
        }
        if (articleImagesComposed.get(aid) != null) {
            articleImagesComposed.get(aid).clear();
        }
    }

    public void clearAll() {
        // Drops only the article lists; the metadata and drawable caches are kept.
        articleImagesComposed.clear();
        articleGifsComposed.clear();
    }

    public void populateImagesForArticle(String articleId) {
        ArticleModel article = ArticlesComposer.getInstance().getArticle(articleId, "");
        Logger.log("dgdg article=" + article.get_id());
        // Clearing first makes the rebuilt order main image, then _images, then the single GIF,
        // then the GIF list; an id already present keeps its first position.
        clearArticleImgs(articleId);
        if (article.getMainImage() != null && article.getMainImage().length() > 0) {
            ImagesComposer.getInstance().putImageForArticle(article.get_id(), article.getMainImage());
        }
        for (String images : article.get_images()) {
            ImagesComposer.getInstance().putImageForArticle(article.get_id(), images);
        }
        if (article.get_imageGif() != null && article.get_imageGif().length() > 0) {
            Logger.log("cnm9 articleModel=" + article.getTitle() + "get_imageGif() != null");
            ImagesComposer.getInstance().putImageForArticle(article.get_id(), article.get_imageGif());
            // The putImageForArticle call just before this means the image add inside
            // putGifForArticle is skipped by its indexOf check.
            ImagesComposer.getInstance().putGifForArticle(article.get_id(), article.get_imageGif());
        }
        for (String imagesGifs : article.get_imagesGif()) {
            ImagesComposer.getInstance().putImageForArticle(article.get_id(), imagesGifs);
            ImagesComposer.getInstance().putGifForArticle(article.get_id(), imagesGifs);
        }
    }

    public void saveToGallery(final String articleId, final String imageId, final ContentResolver contentResolver) {
        // The extension and the choice of GIF URL both come from the article's GIF list, so
        // populate the article's lists first, or a GIF is saved as png from the large-image URL.
        final String extension = getExtension(articleId, imageId);
        final Boolean imGif = isGifExistInArticle(articleId, imageId);
        final ArticleModel article = ArticlesComposer.getInstance().getArticle(articleId, "");
        final String url;
        if (!imGif) {
            url = ImageUrlsProvider.getBigImage(imageId);
        } else {
            url = ImageUrlsProvider.getGifImage(imageId);
        }
        // Copies the image into Pictures before the MediaStore insert, so the DATA column points
        // at the copied file.
        final File imgInGallery = saveFileToPictures(extension, url, imageId);

        Bitmap loadedImage = ImageLoader.getInstance().loadImageSync(url);

        ContentValues values = new ContentValues();
        values.put(android.provider.MediaStore.Images.Media.TITLE, article.getTitle());
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        // BUCKET_ID is the String hashCode of the copied file's absolute path.
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, imgInGallery.getAbsolutePath().hashCode());
        // The MIME type is image/png or image/gif, matching the extension chosen above.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + extension);
        values.put(android.provider.MediaStore.Images.Media.DESCRIPTION, article.get_description());
        values.put(MediaStore.Images.ImageColumns.DATA, imgInGallery.getAbsolutePath());
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Puts the image into the disk cache if it is missing there and copies it to the pictures folder.
     *
     * @return file in the pictures folder
     */
    public File saveFileToPictures(String articleId, String imageId) {
        // Uses the same URL and extension choice as saveToGallery but adds no MediaStore record.
        String extension = getExtension(articleId, imageId);
        Boolean imGif = isGifExistInArticle(articleId, imageId);
        String url;
        if (!imGif) {
            url = ImageUrlsProvider.getBigImage(imageId);
        } else {
            url = ImageUrlsProvider.getGifImage(imageId);
        }
        return saveFileToPictures(extension, url, imageId);
    }

    private File saveFileToPictures(String extension, String url, String imageIdToWork) {
        // Reuses the disk cache file if the URL is already cached; otherwise it loads the image
        // synchronously, blocking this thread, saves the bitmap to the disk cache and looks the
        // file up again.
        File fileInCache = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
        if (fileInCache == null) {
            Logger.log("dwn7 not in cache ");
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
            Logger.log("dwn7 save to cache bitmap=" + bitmap);
            if (bitmap != null) {
                try {
                    Logger.log("dwn7 saved to cache ");
                    // An IOException here leaves fileInCache null, and the copy step below reports
                    // that.
                    ImageLoader.getInstance().getDiskCache().save(url, bitmap);
                    fileInCache = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
                    Logger.log("dwn7 imageFile=" + fileInCache);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The destination is Pictures/<imageId>.<extension>, for example Pictures/abc.gif; an
        // existing file with that name is overwritten.
        File fileInPictureFolder = new File(path, imageIdToWork + "." + extension);
        try {
            if (fileInCache == null) {
                // A missing cache file becomes an IOException so it reaches the same catch as copy
                // errors; either way the destination File is returned, whether or not it was
                // written.
                throw new IOException("image not in disk cache: " + url);
            }
            saveFileToPicturesHelper(fileInCache, fileInPictureFolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileInPictureFolder;
    }

    private void saveFileToPicturesHelper(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        // Copies in 1024-byte chunks until read returns -1 at end of file.
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    public String getExtension(String articleId, String imageId) {
        // Any image not in the article's GIF list gets png, whatever its real format.
        String extension = "png";
        final Boolean imGif = isGifExistInArticle(articleId, imageId);
        if (imGif) {
            extension = "gif";
        }
        return extension;
    }

    public @Nullable Drawable getDrawableCacheImage(String imageId) {
        // A null id returns null instead of reaching LruCache.get, which rejects null keys.
        return imageId != null ? drawableLruCache.get(imageId) : null;
    }

    public @Nullable Float[] getDrawableCacheImageDimensions(String imageId) {
        return imageId != null ? drawableLruCacheDimensions.get(imageId) : null;
    }

    public void putDrawableCacheImage(String imageId, Drawable drawable) {
        // LruCache.put rejects null keys and values, so both arguments must be non-null.
        drawableLruCache.put(imageId, drawable);
    }

    public void putDrawableCacheImageDimensions(String imageId, Float[] dimes) {
        drawableLruCacheDimensions.put(imageId, dimes);
    }

    /**
     * Returned live, so callers read and fill this 30-entry cache directly.
     */
    public LruCache<String, Drawable> getDrawableSourcesLruCache() {
        return drawableSourcesLruCache;
    }
}
