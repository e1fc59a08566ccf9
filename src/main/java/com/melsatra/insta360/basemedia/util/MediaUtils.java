/*
 * Scans storage and camera asset maps, sorts the files found into media, DNG raw and insdata
 * lists, and builds MediaModel objects from them. Local flow: searchLocalFiles walks the folders
 * into a MediaFiles triple, then groupMediaModels groups validFiles by file key, reads grouping
 * metadata from AssetBridge, and merges each group into one model. Camera flow: alignAssetMap
 * trims the raw byte map, convertExtraInfoAsset parses it, and searchCameraMediaModels builds the
 * models. Both flows attach raws to images by equal file name and insdata files to videos. Live
 * photos are collected on their own and kept only when both image and video are present.
 */
package com.melsatra.insta360.basemedia.util;

import android.text.TextUtils;

import com.melsatra.inskmp.editsdk.work.asset.AssetBridge;
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants;
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset;
import com.melsatra.inskmp.editsdk.work.asset.expect.ExtraInfoAsset;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.work.MediaModel;
import com.melsatra.insta360.basemedia.model.work.utils.UrlAsset;
import com.melsatra.insta360.basemedia.util.url.IFileUrlCache;
import com.melsatra.insta360.basemedia.util.url.InsFileUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MediaUtils {

    private static final MediaLogger sLogger = MediaLogger.getLogger("MediaUtils");
    private static final boolean STRICT_MODE = false;
    /**
     * Removed from insdata file names before they are compared with a video's file name, together
     * with SUFFIX_SNAP.
     */
    static private final String SUFFIX_EDIT = "_edit";
    static private final String SUFFIX_SNAP = "_snap";

    public static MediaFiles searchLocalFiles(List<String> pathList) {
        // Without a cache, every InsFileUrl is newly built from its absolute path.
        return searchLocalFiles(pathList, null);
    }

    public static MediaFiles searchLocalFiles(List<String> pathList, IFileUrlCache fileUrlCache) {
        // A null or empty path list gives three empty lists, never null fields, so callers can
        // read the sizes without checks.
        if (pathList == null || pathList.size() == 0) {
            return new MediaFiles(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        }

        ArrayList<File> files = new ArrayList<>();
        for (String path : pathList) {
            // Empty entries and paths that are not directories are skipped silently. A single file
            // path is never listed.
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File folder = new File(path);
            if (!folder.isDirectory()) {
                continue;
            }

            files.addAll(listFiles(folder));
        }

        if (files.size() == 0) {
            return new MediaFiles(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        }

        List<InsFileUrl> mediaFiles = new ArrayList<>();
        List<InsFileUrl> rawFiles = new ArrayList<>();
        List<InsFileUrl> insDataFiles = new ArrayList<>();

        for (File file : files) {
            String filePath = file.getAbsolutePath();
            InsFileUrl insFile = getOrCreateFileUrl(filePath, fileUrlCache);
            // && binds tighter than ||, so a file is skipped if it is empty and not ".lrv", or if
            // it is invalid. An empty "x.lrv" therefore passes the size test and is kept if valid.
            if (file.length() == 0 && !filePath.endsWith(".lrv") || !insFile.isValidate()) {
                continue;
            }
            // The three checks are independent, so one file can go into more than one list if
            // several predicates hold.
            boolean isMedia = (insFile.isVideo() || insFile.isImg());
            boolean isRawFile = insFile.isDng();
            boolean isInsDataFile = insFile.isInsData();
            if (isMedia) {
                mediaFiles.add(insFile);
            }
            if (isRawFile) {
                rawFiles.add(insFile);
            }

            if (isInsDataFile) {
                insDataFiles.add(insFile);
            }
        }
        return new MediaFiles(mediaFiles, rawFiles, insDataFiles);
    }

    /**
     * Holds the result of a local scan. validFiles holds images and videos, and the lists are
     * stored as given and stay mutable through the public fields.
     */
    public static class MediaFiles {
        public List<InsFileUrl> validFiles;
        public List<InsFileUrl> rawFiles;
        public List<InsFileUrl> insDataFiles;

        public MediaFiles(List<InsFileUrl> mediaFiles, List<InsFileUrl> rawFiles, List<InsFileUrl> insDataFiles) {
            this.validFiles = mediaFiles;
            this.rawFiles = rawFiles;
            this.insDataFiles = insDataFiles;
        }

        @Override
        public String toString() {
            return "MediaFiles(" +
                    "valida file size =" + (validFiles == null ? 0 : validFiles.size()) +
                    "raw file size =" + (rawFiles == null ? 0 : rawFiles.size()) +
                    "insData file size =" + (insDataFiles == null ? 0 : insDataFiles.size()) +
                    ')';
        }
    }


    /**
     * Buckets files by getFileKey and keeps their input order. Sorting happens later, in
     * FileGroup.getSortedFiles. A null list throws on iteration.
     */
    public static HashMap<String, FileGroup> groupMediaFiles(List<InsFileUrl> mediaFiles) {
        HashMap<String, FileGroup> map = new HashMap<>();
        for (InsFileUrl insFileUrl : mediaFiles) {
            String key = insFileUrl.getFileKey();
            FileGroup fileGroup = map.get(key);
            if (fileGroup == null) {
                fileGroup = new FileGroup();
            }
            fileGroup.files.add(insFileUrl);
            map.put(key, fileGroup);
        }
        return map;
    }

    /**
     * Works in two phases. First it fills a map from a segment-derived key to UrlAsset arrays,
     * with live photos kept apart in livePhotosMap. Then it turns each map entry into one
     * MediaModel and attaches DNG and insdata files. HashMap iteration makes the order of the
     * returned models unspecified.
     */
    public static ArrayList<MediaModel> groupMediaModels(MediaFiles mediaFiles, IFileUrlCache fileUrlCache) {
        // key: file name segments (without position segment) + media type  value: urlAsset[]
        HashMap<String, UrlAsset[]> map = new HashMap<>();
        HashMap<String, MediaModel> livePhotosMap = new HashMap<>();
        HashMap<String, FileGroup> groups = MediaUtils.groupMediaFiles(mediaFiles.validFiles);
        for (HashMap.Entry<String, FileGroup> entry : groups.entrySet()) {
            FileGroup fileGroup = entry.getValue();

            // Metadata is read only from the group's key file, the one with the highest split3
            // value after sorting. That metadata is applied to every file in the group.
            UrlAsset urlAsset = new UrlAsset(fileGroup.getKeyFile().getUrl(), null);

            String groupId = AssetBridge.INSTANCE.getFileGroupIdentify(urlAsset.asset);
            int mediaType = AssetBridge.INSTANCE.getSubMediaType(urlAsset.asset);
            int groupType = AssetBridge.INSTANCE.getFileGroupIndex(urlAsset.asset);
            boolean isSplit = AssetBridge.INSTANCE.getFileSplitType(urlAsset.asset) == 2;
            int mediaSubType = AssetBridge.INSTANCE.getFileSceneInfoType(urlAsset.asset);

            for (int index = 0; index < fileGroup.getSortedFiles().size(); index++) {
                // A live-photo group fills a single model under the group's file key. A later
                // image or video in the same group overwrites the earlier one rather than adding
                // to it.
                if (mediaSubType == AssetConstants.FileSceneInfoType.LIVE_PHOTO.getValue()) {
                    MediaModel mediaModel = livePhotosMap.computeIfAbsent(entry.getKey(), k -> new MediaModel());
                    InsFileUrl insFileUrl = fileGroup.getSortedFiles().get(index);
                    if (insFileUrl.isImg()) {
                        mediaModel.livePhotoImgUrls = new InsFileUrl[]{insFileUrl};
                        // The stored asset is the key file's asset, not one built from this file's
                        // own url.
                        mediaModel.livePhotoImgAssets = new Asset[]{urlAsset.asset};
                    } else if (insFileUrl.isLrvVideo()) {
                        mediaModel.lrvUrls = new InsFileUrl[]{insFileUrl};
                    } else if (insFileUrl.isVideo()) {
                        mediaModel.urls = new InsFileUrl[]{insFileUrl};
                        mediaModel.assets = new Asset[]{urlAsset.asset};
                    }
                } else {
                    InsFileUrl f = fileGroup.getSortedFiles().get(index);
                    UrlAsset fileAsset = new UrlAsset(f.getUrl(), null);
                    String fileName = f.getFileName();
                    String[] splits = f.getFileNameSplits();

                    // Names with four or more segments are merged by key. Shorter names go in
                    // under their own file name, replacing any earlier entry with the same name.
                    if (splits.length >= 4) {
                        // Slot index within the group, four slots per group index. For example,
                        // group index 2 and the third sorted file (index 2) give position 10.
                        int positionId = groupType * 4 + index;
                        String[] grpFileNameSplit = null;
                        // For group media with a non-empty group id, the segments come from the
                        // group id's file name. All files of one group then produce the same key.
                        if (groupId != null && !groupId.equals("") && isGroupMedia(mediaType, isSplit)) {
                            grpFileNameSplit = FileUtils.getFileUrlName(groupId).split("_");
                        }
                        if (grpFileNameSplit != null) {
                            splits = grpFileNameSplit;
                        }
                        StringBuilder sb = new StringBuilder();
                        String lrv = null;
                        for (String seg : splits) {
                            // Position markers "00", "01", "10" and "11" are pulled out, and LRV
                            // becomes VID, so low-res and main files share a key. For example,
                            // {"LRV","X","Y","01"} and {"VID","X","Y","00"} with mediaType 5 both
                            // give "VIDXY5".
                            if (seg.equals("00") || seg.equals("01") || seg.equals("11") || seg.equals("10")) {
                                lrv = seg;
                            } else {
                                sb.append(seg.replace("LRV", "VID"));
                            }
                        }

                        // When a name has no marker, it defaults to "01" for an LRV file and "00"
                        // otherwise.
                        if (lrv == null) {
                            lrv = f.isLrvVideo() ? "01" : "00";
                        }

                        String key = sb.append(mediaType).toString();
                        UrlAsset[] urlAssets = map.get(key);
                        if (urlAssets == null) {
                            urlAssets = new UrlAsset[0];
                        }
                        // The array returned by fillFiles replaces the one stored under the key,
                        // so the map always holds the latest merged array.
                        map.put(key, UrlAsset.fillFiles(mediaType, isSplit, urlAssets, fileAsset, lrv, positionId));
                    } else {
                        map.put(fileName, new UrlAsset[]{fileAsset});
                    }
                }
            }
        }

        ArrayList<MediaModel> mediaModels = new ArrayList<>();
        if (map.size() > 0) {
            ArrayList<MediaModel> mns = new ArrayList<>();
            for (HashMap.Entry<String, UrlAsset[]> next : map.entrySet()) {
                ArrayList<UrlAsset> dt = new ArrayList<>();
                for (UrlAsset files : next.getValue()) {
                    // Null slots left by fillFiles are dropped before the model is built.
                    if (files != null) {
                        dt.add(files);
                    }
                }

                if (dt.size() > 0) {
                    ArrayList<InsFileUrl> files_ = new ArrayList<>();
                    ArrayList<ExtraInfoAsset> assets_ = new ArrayList<>();
                    ArrayList<InsFileUrl> lsfs = null;
                    ArrayList<ExtraInfoAsset> lsas = null;
                    for (UrlAsset urlAsset : dt) {
                        InsFileUrl insFileUrl = getOrCreateFileUrl(urlAsset.url, fileUrlCache);
                        // LRV files and their assets go into separate lists, so urls and assets of
                        // the main files stay index-aligned.
                        if (insFileUrl.isLrvVideo()) {
                            if (lsfs == null) {
                                lsfs = new ArrayList<>();
                                lsas = new ArrayList<>();
                            }
                            lsfs.add(insFileUrl);
                            lsas.add(urlAsset.asset);
                        } else {
                            files_.add(insFileUrl);
                            assets_.add(urlAsset.asset);
                        }
                    }

                    MediaModel mn = new MediaModel();

                    InsFileUrl[] lurls = null;
                    if (lsfs != null && lsfs.size() > 0) {
                        lurls = new InsFileUrl[lsfs.size()];
                        for (int i = 0; i < lsfs.size(); i++) {
                            lurls[i] = lsfs.get(i);
                        }
                    }

                    ExtraInfoAsset[] lassets = null;
                    if (lsas != null && lsas.size() > 0) {
                        lassets = new ExtraInfoAsset[lsas.size()];
                        for (int i = 0; i < lsas.size(); i++) {
                            lassets[i] = lsas.get(i);
                        }
                    }

                    // A key with only LRV files gives a model with null urls, the LRV files in
                    // lrvUrls and their assets in assets. Otherwise assets hold only the main
                    // files' assets.
                    if (files_.isEmpty() && lurls != null) {
                        mn.urls = null;
                        mn.lrvUrls = lurls;
                        if (lassets != null) {
                            mn.assets = lassets;
                        }
                    } else {
                        InsFileUrl[] urls = new InsFileUrl[files_.size()];
                        ExtraInfoAsset[] assets = new ExtraInfoAsset[assets_.size()];
                        for (int i = 0; i < files_.size(); i++) {
                            urls[i] = files_.get(i);
                            assets[i] = assets_.get(i);
                        }
                        mn.urls = urls;
                        mn.lrvUrls = lurls;
                        mn.assets = assets;
                    }

                    // Raws are looked at only when the first url is an image and raw files exist.
                    // Each image is paired with every DNG of equal file name. If no raw files
                    // exist, rawUrls is left untouched.
                    if (mn.urls != null && mn.urls[0].isImg() && mediaFiles.rawFiles.size() > 0) {
                        ArrayList<InsFileUrl> raws = new ArrayList<>();
                        for (InsFileUrl img : mn.urls) {
                            for (InsFileUrl dng : mediaFiles.rawFiles) {
                                if (img.getFileName().equals(dng.getFileName())) {
                                    raws.add(dng);
                                }
                            }
                        }
                        if (raws.size() > 0) {
                            InsFileUrl[] newRaws = new InsFileUrl[raws.size()];
                            for (int i = 0; i < raws.size(); i++) {
                                newRaws[i] = raws.get(i);
                            }
                            mn.rawUrls = newRaws;
                        } else {
                            mn.rawUrls = null;
                        }
                    }
                    // Only the first url's name is compared. An insdata file named "X_edit" or
                    // "X_snap" matches a video named "X", because every occurrence of both
                    // suffixes is removed.
                    if (mn.urls != null && mn.urls[0].isVideo() && mediaFiles.insDataFiles.size() > 0) {
                        ArrayList<InsFileUrl> insData = new ArrayList<>();
                        for (InsFileUrl insDataUrl : mediaFiles.insDataFiles) {
                            if (mn.urls[0].getFileName().equals(insDataUrl.getFileName().replace(SUFFIX_EDIT, "").replace(SUFFIX_SNAP, ""))) {
                                insData.add(insDataUrl);
                            }
                        }
                        if (insData.size() > 0) {
                            InsFileUrl[] fileUrls = new InsFileUrl[insData.size()];
                            for (int i = 0; i < insData.size(); i++) {

                                fileUrls[i] = insData.get(i);
                            }
                            mn.insDataUrls = fileUrls;
                        } else {
                            mn.insDataUrls = null;
                        }
                    }
                    mns.add(mn);
                }
            }

            mediaModels.addAll(mns);
        }

        //handle for live photo have only img,don't have video file
        for (MediaModel value : livePhotosMap.values()) {
            // These models are appended after all merged models, and lrvUrls stays null for them
            // on this path.
            if (value.urls != null && value.urls.length > 0 && value.livePhotoImgUrls != null && value.livePhotoImgUrls.length > 0) {
                mediaModels.add(value);
            }
        }
        return mediaModels;
    }


    /**
     * Depth-first recursive listing that returns only regular files. A null from File.listFiles,
     * such as on an I/O error, adds nothing for that directory.
     */
    private static ArrayList<File> listFiles(File root) {
        ArrayList<File> files = new ArrayList<>();
        File[] listdir = root.listFiles();
        if (listdir != null) {
            for (File lstfile : listdir) {
                if (lstfile.isDirectory()) {
                    files.addAll(listFiles(lstfile));
                } else {
                    files.add(lstfile);
                }
            }
        }
        return files;
    }

    /**
     * camera files
     */
    public static HashMap<String, ExtraInfoAsset> convertExtraInfoAsset(HashMap<String, byte[]> originAssetMap) {
        // Gives one output entry per input key, with each byte array parsed by AssetBridge. The
        // keys are copied as they are.
        HashMap<String, ExtraInfoAsset> out = new HashMap<>();
        for (HashMap.Entry<String, byte[]> gpsSetUrlPair : originAssetMap.entrySet()) {
            ExtraInfoAsset conv = AssetBridge.INSTANCE.convertExtraInfoAsset(gpsSetUrlPair.getValue());
            out.put(gpsSetUrlPair.getKey(), conv);
        }
        return out;
    }

    /**
     * Modifies and returns the given map, except when all three lists are empty; then a new empty
     * map is returned and the input is left as it was. For example, keys {a,b,c} with camLst {a}
     * and lrvLst {c} leave {a,c}.
     */
    public static HashMap<String, byte[]> alignAssetMap(HashMap<String, byte[]> originAssetMap, List<String> camLst, List<String> mediaLst, List<String> lrvLst) {
        if (originAssetMap.isEmpty()) {
            return originAssetMap;
        }

        HashSet<String> set = new HashSet<>(camLst.size() + mediaLst.size() + lrvLst.size());
        set.addAll(camLst);
        set.addAll(mediaLst);
        set.addAll(lrvLst);
        if (set.isEmpty()) {
            return new HashMap<>();
        }
        originAssetMap.entrySet().removeIf(k -> !set.contains(k.getKey()));
        return originAssetMap;
    }


    /**
     * Builds models from camera assets whose map keys are file urls. Grouped modes are merged into
     * UrlAsset arrays, live photos are paired by file key, and every other asset becomes its own
     * model. A final pass over all models attaches raws and insdata. The output order follows
     * HashMap iteration and is unspecified.
     */
    public static List<MediaModel> searchCameraMediaModels(boolean oneFileOnly, HashMap<String, ExtraInfoAsset> extraInfoAssetHashMap,
                                                           List<InsFileUrl> camFiles, List<InsFileUrl> rawFiles,
                                                           List<InsFileUrl> insDatas, IFileUrlCache fileUrlCache) {
        List<MediaModel> out = new ArrayList<>();
        HashMap<String, List<InsFileUrl>> groupedInsFiles = new HashMap<>();

        // Indexes the camera file list by file key. The representative lookups and live-photo LRV
        // collection below read from this index.
        for (InsFileUrl insFileUrl : camFiles) {
            String key = insFileUrl.getFileKey();
            if (groupedInsFiles.get(key) == null) {
                List<InsFileUrl> list = new ArrayList<>();
                list.add(insFileUrl);
                groupedInsFiles.put(key, list);
            } else {
                List<InsFileUrl> list = groupedInsFiles.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(insFileUrl);
                groupedInsFiles.put(key, list);
            }
        }

        HashMap<String, UrlAsset[]> groupAssetMap = new HashMap<>();
        HashMap<String, MediaModel> livePhotosMap = new HashMap<>();
        for (HashMap.Entry<String, ExtraInfoAsset> extraInfoAssetPair : extraInfoAssetHashMap.entrySet()) {
            ExtraInfoAsset assetEntity = extraInfoAssetPair.getValue();

            int mediaSubType = AssetBridge.INSTANCE.getSubMediaType(assetEntity);
            String groupId = AssetBridge.INSTANCE.getFileGroupIdentify(assetEntity);
            int groupIndex = AssetBridge.INSTANCE.getFileGroupIndex(assetEntity);

            boolean isSplit = AssetBridge.INSTANCE.getFileSplitType(assetEntity) == 2;
            int mediaScene = AssetBridge.INSTANCE.getFileSceneInfoType(assetEntity);

            // A live-photo entry is keyed by the file key of its url. An image sets the image
            // fields, and any other type is treated as the video.
            if (mediaScene == AssetConstants.FileSceneInfoType.LIVE_PHOTO.getValue()) {
                InsFileUrl insFileUrl = getOrCreateFileUrl(extraInfoAssetPair.getKey(), fileUrlCache);
                MediaModel mediaModel = livePhotosMap.computeIfAbsent(insFileUrl.getFileKey(), k -> new MediaModel());
                if (insFileUrl.isImg()) {
                    mediaModel.livePhotoImgUrls = new InsFileUrl[]{insFileUrl};
                    mediaModel.livePhotoImgAssets = new Asset[]{assetEntity};
                } else {
                    mediaModel.urls = new InsFileUrl[]{insFileUrl};
                    mediaModel.assets = new Asset[]{assetEntity};
                }
            } else {
                if (isGroupMedia(mediaSubType, isSplit)) {
                    // The group key is the group id followed by the sub type as text, so group
                    // "G1" with sub type 7 becomes "G17".
                    String groupKey = groupId + mediaSubType;
                    UrlAsset[] urlAssets = groupAssetMap.get(groupKey);
                    if (urlAssets == null) {
                        urlAssets = new UrlAsset[]{};
                    }

                    // For loop, driving and split recordings, the representative url is expanded
                    // to every main and LRV file sharing its file key. Main files take position
                    // groupIndex*4+i and LRV files take +2. For example, with groupIndex 1, the
                    // second main file goes to 5 and the first LRV to 6.
                    if (mediaSubType == AssetConstants.SubMediaType.VIDEO_LOOPER_RECORD.getValue()
                            || mediaSubType == AssetConstants.SubMediaType.VIDEO_DRIVING_RECORD.getValue()
                            || isSplit) {
                        MediaModel model = getCameraUrlsFromRepresentativeFileUrl(groupedInsFiles, extraInfoAssetPair, fileUrlCache);
                        if (model.urls != null) {
                            for (int i = 0; i < model.urls.length; i++) {
                                urlAssets = UrlAsset.fillFiles(mediaSubType, isSplit, urlAssets,
                                        new UrlAsset(model.urls[i].getUrl(), assetEntity),
                                        "00", groupIndex * 4 + i);
                            }
                        }

                        if (model.lrvUrls != null) {
                            for (int i = 0; i < model.lrvUrls.length; i++) {
                                urlAssets = UrlAsset.fillFiles(mediaSubType, isSplit, urlAssets,
                                        new UrlAsset(model.lrvUrls[i].getUrl(), assetEntity),
                                        "00", groupIndex * 4 + i + 2);
                            }
                        }
                    } else {
                        // Other group modes add only this one file, at position groupIndex.
                        urlAssets = UrlAsset.fillFiles(mediaSubType, isSplit, urlAssets,
                                new UrlAsset(extraInfoAssetPair.getKey(), assetEntity),
                                "00", groupIndex);
                    }

                    groupAssetMap.put(groupKey, urlAssets);
                } else {
                    // Non-group assets become one model each, without merging.
                    MediaModel model = getCameraUrlsFromRepresentativeFileUrl(groupedInsFiles, extraInfoAssetPair, fileUrlCache);
                    out.add(model);
                }
            }
        }


        for (HashMap.Entry<String, UrlAsset[]> stringUrlAssetEntry : groupAssetMap.entrySet()) {
            List<UrlAsset> validUrls = new ArrayList<>();
            for (UrlAsset urlAsset : stringUrlAssetEntry.getValue()) {
                if (urlAsset != null) {
                    validUrls.add(urlAsset);
                }
            }

            // Entries with an empty url are removed as well as null ones, so only real files reach
            // InsFileUrl. Any exception is printed and then thrown again unchanged.
            Iterator<UrlAsset> iterator = validUrls.iterator();
            try {
                while (iterator.hasNext()) {
                    UrlAsset urlAsset = iterator.next();
                    if (TextUtils.isEmpty(urlAsset.url)) {
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }

            if (validUrls.size() > 0) {
                MediaModel mn = new MediaModel();
                List<InsFileUrl> media = new ArrayList<>();
                List<InsFileUrl> lrv = new ArrayList<>();
                List<ExtraInfoAsset> assets = new ArrayList<>();
                for (int i = 0; i < validUrls.size(); i++) {
                    InsFileUrl insFileUrl = getOrCreateFileUrl(validUrls.get(i).url, fileUrlCache);
                    // LRV assets are not collected, so assets stays index-aligned with urls.
                    if (insFileUrl.isLrvVideo()) {
                        lrv.add(insFileUrl);
                    } else {
                        media.add(insFileUrl);
                        assets.add(validUrls.get(i).asset);
                    }
                }
                // Each array is set only when its list is non-empty. Otherwise the field keeps the
                // MediaModel default.
                if (media.size() != 0) {
                    InsFileUrl[] urls = new InsFileUrl[media.size()];
                    for (int i = 0; i < media.size(); i++) {
                        urls[i] = media.get(i);
                    }
                    mn.urls = urls;
                }
                if (lrv.size() != 0) {
                    InsFileUrl[] lrvUrls = new InsFileUrl[lrv.size()];
                    for (int i = 0; i < lrv.size(); i++) {
                        lrvUrls[i] = lrv.get(i);
                    }
                    mn.lrvUrls = lrvUrls;
                }
                if (assets.size() != 0) {
                    Asset[] assetArr = new Asset[assets.size()];
                    for (int i = 0; i < assets.size(); i++) {
                        assetArr[i] = assets.get(i);
                    }
                    mn.assets = assetArr;
                }
                out.add(mn);
            }
        }

        // Each live photo gets every LRV file with the same file key from the camera list. A live
        // photo whose key is missing from that list is skipped, even if it has both image and
        // video.
        for (HashMap.Entry<String, MediaModel> entry : livePhotosMap.entrySet()) {
            MediaModel mediaModel = entry.getValue();
            List<InsFileUrl> insFileUrlList = groupedInsFiles.get(entry.getKey());
            if (insFileUrlList == null) {
                continue;
            }
            List<InsFileUrl> lrvs = new ArrayList<>();
            for (InsFileUrl url : insFileUrlList) {
                if (url.isLrvVideo()) {
                    lrvs.add(url);
                }
            }
            mediaModel.lrvUrls = lrvs.toArray(new InsFileUrl[0]);
            if (mediaModel.urls != null && mediaModel.urls.length > 0 && mediaModel.livePhotoImgUrls != null && mediaModel.livePhotoImgUrls.length > 0) {
                out.add(mediaModel);
            }
        }

        // Raws are attached to image and live models and insdata to video models. Unlike the local
        // flow, rawUrls and insDataUrls are set to null here when nothing matches.
        for (MediaModel v : out) {
            if (v.urls != null && v.urls.length > 0 && (v.urls[0].isImg() || v.urls[0].isLive())) {
                List<InsFileUrl> raws = new ArrayList<>();
                for (InsFileUrl img : v.urls) {
                    for (InsFileUrl dng : rawFiles) {
                        if (img.getFileName().equals(dng.getFileName())) {
                            raws.add(dng);
                        }
                    }
                }
                if (raws.isEmpty()) {
                    v.rawUrls = null;
                } else {
                    InsFileUrl[] rawArr = new InsFileUrl[raws.size()];
                    for (int i = 0; i < raws.size(); i++) {
                        rawArr[i] = raws.get(i);
                    }
                    v.rawUrls = rawArr;
                }
            }
            if (v.urls != null && v.urls.length > 0 && v.urls[0].isVideo()) {
                ArrayList<InsFileUrl> insDataList = new ArrayList<>();
                for (InsFileUrl insDataUrl : insDatas) {
                    if (v.urls[0].getFileName().equals(insDataUrl.getFileName().replace(SUFFIX_EDIT, "").replace(SUFFIX_SNAP, ""))) {
                        insDataList.add(insDataUrl);
                    }
                }
                if (insDataList.size() > 0) {
                    InsFileUrl[] insDataArr = new InsFileUrl[insDataList.size()];
                    for (int i = 0; i < insDataList.size(); i++) {
                        insDataArr[i] = insDataList.get(i);
                    }
                    v.insDataUrls = insDataArr;
                } else {
                    v.insDataUrls = null;
                }
            }
        }

        return out;
    }

    /**
     * Uses the cached instance when one exists. Otherwise it builds a new InsFileUrl, which is not
     * added back to the cache.
     */
    private static InsFileUrl getOrCreateFileUrl(String url, IFileUrlCache fileUrlCache) {
        InsFileUrl insFileUrl = null;
        if (fileUrlCache != null) {
            insFileUrl = fileUrlCache.getCache(url);
        }

        if (insFileUrl == null) {
            insFileUrl = new InsFileUrl(url);
        }
        return insFileUrl;
    }

    /**
     * For a video with 4 to 6 name segments, it returns all main and LRV files sharing the
     * representative's file key. The representative appears only if it is in that index, and urls
     * may be empty. Any other file gives a single-url model with null lrvUrls. Only assets[0]
     * holds the asset, and the remaining slots are null.
     */
    private static MediaModel getCameraUrlsFromRepresentativeFileUrl(HashMap<String, List<InsFileUrl>> groupedInsFiles, HashMap.Entry<String, ExtraInfoAsset> extraInfoAssetPair, IFileUrlCache fileUrlCache) {
        InsFileUrl representativeFileUrl = getOrCreateFileUrl(extraInfoAssetPair.getKey(), fileUrlCache);
        boolean allowCheckLRV = representativeFileUrl.isVideo();
        String[] split = representativeFileUrl.getFileNameSplits();
        InsFileUrl[] urls;
        InsFileUrl[] lrvUrls;
        if ((split.length == 4 || split.length == 5 || split.length == 6) && allowCheckLRV) {
            List<InsFileUrl> list = groupedInsFiles.get(representativeFileUrl.getFileKey());
            if (list == null) {
                list = new ArrayList<>();
            }
            List<InsFileUrl> mainVideos = new ArrayList<>();
            List<InsFileUrl> lrvVideos = new ArrayList<>();

            for (InsFileUrl url : list) {
                if (url.isMainVideo()) {
                    mainVideos.add(url);
                }
                if (url.isLrvVideo()) {
                    lrvVideos.add(url);
                }
            }

            //sort
            mainVideos.sort((o1, o2) -> o2.getSplit3Value() - o1.getSplit3Value());
            // The subtraction comparator sorts in descending order. With split3 values 3 and 1,
            // compare(3,1) = 1-3 = -2, so 3 comes first.
            lrvVideos.sort((o1, o2) -> o2.getSplit3Value() - o1.getSplit3Value());

            urls = new InsFileUrl[mainVideos.size()];
            for (int i = 0; i < mainVideos.size(); i++) {
                urls[i] = mainVideos.get(i);
            }

            lrvUrls = new InsFileUrl[lrvVideos.size()];
            for (int i = 0; i < lrvVideos.size(); i++) {
                lrvUrls[i] = lrvVideos.get(i);
            }
        } else {
            urls = new InsFileUrl[1];
            urls[0] = representativeFileUrl;
            lrvUrls = null;
        }
        MediaModel mn = new MediaModel();
        mn.urls = urls;
        mn.lrvUrls = lrvUrls;
        Asset[] assets = new Asset[urls.length];
        for (int i = 0; i < assets.length; i++) {
            assets[i] = null;
        }
        if (assets.length > 0) {
            assets[0] = extraInfoAssetPair.getValue();
        }
        mn.assets = assets;
        return mn;
    }


    /**
     * True for split files and for the listed photo burst, timelapse, HDR and recording sub types.
     * These are merged into one model per group.
     */
    private static boolean isGroupMedia(int mediaSubType, boolean isSplit) {
        return isSplit || mediaSubType == AssetConstants.SubMediaType.PHOTO_HDR.getValue()
                || mediaSubType == AssetConstants.SubMediaType.PHOTO_INTERVALSHOOTING.getValue()
                || mediaSubType == AssetConstants.SubMediaType.PHOTO_STARLAPSE.getValue()
                || mediaSubType == AssetConstants.SubMediaType.PHOTO_BURST.getValue()
                || mediaSubType == AssetConstants.SubMediaType.PHOTO_AEB_NIGHT_MODE.getValue()
                || mediaSubType == AssetConstants.SubMediaType.VIDEO_LOOPER_RECORD.getValue()
                || mediaSubType == AssetConstants.SubMediaType.VIDEO_DRIVING_RECORD.getValue()
                || mediaSubType == AssetConstants.SubMediaType.PHOTO_STAR_TRAILS.getValue();
    }

    /**
     * Caches a sorted copy on the first getSortedFiles call, after sorting files in place in
     * descending split3 order. Files added after that call are not in the copy. getKeyFile throws
     * on an empty group, but groups built by groupMediaFiles always hold at least one file.
     */
    public static class FileGroup {
        List<InsFileUrl> files = new ArrayList<>();
        List<InsFileUrl> sortFiles = null;

        public InsFileUrl getKeyFile() {
            return getSortedFiles().get(0);
        }

        public List<InsFileUrl> getSortedFiles() {
            if (sortFiles == null) {
                files.sort((o1, o2) -> o2.getSplit3Value() - o1.getSplit3Value());
                sortFiles = new ArrayList<>();
                sortFiles.addAll(files);
            }
            return sortFiles;
        }
    }
}
