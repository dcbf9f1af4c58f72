/*
 * Rewrites image URLs served by the image CDN so that each request asks for a size, quality and
 * format suited to the device, and maps URLs to cache names and cache lookups. decideUrl drives
 * the rewrite: it filters out excluded and non-CDN URLs, then parseCDNImgUrlInfo and its parse
 * helpers split the URL into base, resolution, crop and quality. The dimensions are then scaled by
 * screen density and snapped through TaobaoImageUrlStrategy before the URL is rebuilt.
 * toCacheIndex and hitCache pack width and height into one int to pick a cached variant.
 * newInstance must run before getInstance, and mStrategyMode 0 turns most methods into
 * pass-throughs.
 */
package com.taobao.tao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.taobao.tao.image.ImageInitBusinss;
import com.taobao.tao.image.Logger;
import com.taobao.tao.imagepool.IImageQualityStrategy;

@Deprecated
public class TBImageQuailtyStrategy implements IImageQualityStrategy {
    /**
     * Set only by the first newInstance call; getInstance returns null until then.
     */
    private static TBImageQuailtyStrategy sInstance = null;
    public static final int CDN_SIZE_N1 = -1;
    public static final int CDN_SIZE_24 = 24;
    public static final int CDN_SIZE_30 = 30;
    public static final int CDN_SIZE_40 = 40;
    public static final int CDN_SIZE_48 = 48;
    public static final int CDN_SIZE_60 = 60;
    public static final int CDN_SIZE_64 = 64;
    public static final int CDN_SIZE_70 = 70;
    public static final int CDN_SIZE_72 = 72;
    public static final int CDN_SIZE_80 = 80;
    public static final int CDN_SIZE_90 = 90;
    public static final int CDN_SIZE_100 = 100;
    public static final int CDN_SIZE_110 = 110;
    public static final int CDN_SIZE_120 = 120;
    public static final int CDN_SIZE_128 = 128;
    public static final int CDN_SIZE_160 = 160;
    public static final int CDN_SIZE_170 = 170;
    public static final int CDN_SIZE_200 = 200;
    public static final int CDN_SIZE_230 = 230;
    public static final int CDN_SIZE_240 = 240;
    public static final int CDN_SIZE_250 = 250;
    public static final int CDN_SIZE_310 = 310;
    public static final int CDN_SIZE_320 = 320;
    public static final int CDN_SIZE_400 = 400;
    public static final int CDN_SIZE_430 = 430;
    public static final int CDN_SIZE_460 = 460;
    public static final int CDN_SIZE_490 = 490;
    public static final int CDN_SIZE_640 = 640;
    public static final int CDN_SIZE_670 = 670;
    
    private static int WIFI_COEF = 2;
    private static int MUL_LOW_COEF = 3;
    private static int DIV_LOW_COEF = 4;
    
    private static int MUL_STD_COEF = 3;
    private static int DIV_STD_COEF = 2;
    
    /**
     * Default of 1.0 is replaced in the constructor by the display density, which decideUrl
     * multiplies into parsed widths and heights.
     */
    private float mDpi = 1.0f;

    private int mScreenWidth;
    
    private Context mContext;
    
    private static float WIFY = 1.0f;
    private static float NOT_WIFY = 1.2f;
    
    /**
     * Quality tokens appended by decideUrl when the URL carries none; mode 3 picks QUALITYHIGH,
     * any other mode picks QUALITYLOW.
     */
    private String QUALITYLOW = "q75";
    private String QUALITYHIGH = "q90";
    
    private boolean mWebpOn = true;
    
    /**
     * Extension prefixes that parseBaseUrl accepts as the end of a file name; the constructor
     * replaces them with the comma-split suffixs argument, so that argument must not be null.
     */
    private String[] mSuffixs = {"jpg", "png", "gif", "jpeg","webp"};
    /**
     * URLs that fully match this regular expression are returned unchanged by decideUrl; null or
     * empty disables the check.
     */
    private String mRegularExpression = null;

    /**
     * When a CDN URL ends with a match of this expression, decideUrl removes the first match and
     * returns the result without further rewriting.
     */
    private String mStrategyExpression = null;

    /**
     * 0 makes decideUrl, decideStoragePath, getBaseUrl and hitCache return their input unchanged;
     * 3 selects QUALITYHIGH; other values use the default path.
     */
    private int mStrategyMode = 2;
	
	public TBImageQuailtyStrategy(Context context, int screenWidth ,
            String qualitylow,String qualityhigh,String suffixs ,String exceptCase, boolean webpOn) {
        mContext = context;
        mScreenWidth = screenWidth;
        QUALITYLOW = qualitylow;
        QUALITYHIGH=qualityhigh;
        mSuffixs = suffixs.split(",");
        mWebpOn = webpOn;
        mRegularExpression = exceptCase;
        // The density is read once here, so the context must be able to supply a WindowManager.
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
        mDpi  = metric.density;

    }
    
    /**
     * Only the first call constructs the instance; later calls ignore their arguments and return
     * the existing one.
     */
    public static TBImageQuailtyStrategy newInstance(Context context, int screenWidth,
            String qualitylow, String qualityhigh, String suffixs, String exceptCase , boolean webpOn) {
        if (sInstance == null) {
            sInstance = new TBImageQuailtyStrategy(context, screenWidth, qualitylow, qualityhigh, suffixs, exceptCase , webpOn);
        }

        return sInstance;
    }

    public static TBImageQuailtyStrategy getInstance() {
        return sInstance;
    }
    
    @Override
    public void setStrategyMode(int mode) {
        mStrategyMode = mode;
    }
    
    @Override
    public int getStrategyMode(){
        return mStrategyMode;
    }
    
    public String getStrategyExpression() {
        return mStrategyExpression;
    }

    public void setStrategyExpression(String mStrategyExpression) {
        this.mStrategyExpression = mStrategyExpression;
    }

    public static int matchSize(int size) {
        return TaobaoImageUrlStrategy.getInstance().matchSize(size);
    }

    /**
     * Joins base, width and height with '_' and 'x', then ext; e.g. base "a.jpg", 300, 200, ext
     * ".jpg" gives "a.jpg_300x200.jpg".
     */
    static String fullURL(ImageStrategyExtra.ImageUrlInfo info) {
        return new StringBuilder().append(info.base).append('_').append(info.width).append('x').append(info.height).append(info.ext).toString();
    }

    /**
     * Expects srcArray sorted ascending. An exact match returns its index; otherwise the loop
     * leaves high on the largest element below des. With {100,200,300} and des 250, high is 1, so
     * higher=true gives 2 and higher=false gives 1.
     */
    static int binarySearch(int[] srcArray, int des, boolean higher) {
            int low = 0;
            int high = srcArray.length - 1;

            while (low <= high) {
                int mid = (low + high) / 2;

                if (des == srcArray[mid]) {
                    return mid;
                } else if (des < srcArray[mid]) {
                    high = mid - 1;
                } else {
                    low = mid + 1;
                }
            }
            
            // A des below every element, or an empty array, yields index 0; a des above every
            // element yields the last index, because high+1 would be out of range.
            if (high < 0) {
            	return 0;
            } else {
            	if (higher) {
            		if (des > srcArray[high]) {
            			if (high + 1 <= srcArray.length - 1) {
            				return high + 1;
            			} else {
            				return high;
            			}
            		} else {
            			return high;
            		}
            	} else {
            		if (des < srcArray[high]) {
            			if(high - 1 >= 0) {
            				return high - 1;
            			} else {
            				return high;
            			}
            		} else {
            			return high;
            		}
            	}
            }
    	}

    private boolean isInCDN(int size) {
    	return TaobaoImageUrlStrategy.getInstance().isInCDN(size);
    }

    /**
     * format: [base]_[resolution][cj][quality]
     *
     * 1、base：图片URL；
     * 2、resolution：图片分辨率，宽度“x”高度，如300x200表示宽度300像素，高度200像素；
     * 3、cj：长宽裁剪方式，“xz”，“xc”；
     * 4、quality：质量，“q”或“Q”后跟数字。
     */
    private ImageStrategyExtra.ImageUrlInfo parseCDNImgUrlInfo(String cdnUrl) {
    	// Returns null for a null URL, a non-CDN URL or one without a recognised file name;
    	// otherwise the result always holds at least the base.
    	if (cdnUrl == null) {
    		return null;
    	}
        
    	if (!ImageConstants.isTaboCDN(cdnUrl)) {
            return null;
        }
    	
        String baseUrl = parseBaseUrl(cdnUrl);
        if (baseUrl == null) {
        	return null;
        }
    	
    	ImageStrategyExtra.ImageUrlInfo info = new ImageStrategyExtra.ImageUrlInfo();
        info.base = baseUrl;
        
        // The suffix is the text after the last '_'; if the last '.' comes before that underscore,
        // the suffix runs to the end of the URL.
        int i_und = cdnUrl.lastIndexOf('_');
        if (0 < i_und) {
        	int i_dot = cdnUrl.lastIndexOf('.');
    		if (0 < i_dot) {
    			if (i_dot <= i_und) {
    				i_dot = cdnUrl.length();
    			}
    			// Only a suffix beginning with a digit 1-9 or q/Q is parsed; anything else leaves
    			// info with the base alone.
    			char ch = cdnUrl.charAt(i_und + 1);
    			if ((ch >= '1' && ch <= '9') || ch == 'q' || ch == 'Q') {
    	    	    String cdnImageInfo = cdnUrl.substring(i_und + 1, i_dot);

                    String quality, cj;
                    int[] whcdn;
    	           	// A malformed suffix is logged and info is returned with only the base set.
    	           	try {
    	           		quality = parseQuality(cdnImageInfo);
    	           		cj = parseCJAttribute(cdnImageInfo);
    	           		whcdn = parseResolution(cdnImageInfo);
        	        } catch(RuntimeException e) {
        	        	Logger.e("STRATEGY.ALL", e.getMessage());
        	        	return info;
        	        }

    	           	// A crop without a resolution is rejected, and info keeps only the base.
    	           	if (cj != null && whcdn == null ) {
                        Logger.w("STRATEGY.ALL", "cdn image info err: lose resolution");
    	           	} else {
    	           		info.cj = cj;
        	           	info.quality = quality;
        	           	if (null != whcdn) {
        	           		info.width   = whcdn[0];
        	           		info.height  = whcdn[1];
        	           	}
        	           	if ((null != cj || null != whcdn || null != quality)
        	           			&& (i_und <= info.base.length())) {
                            info.base = cdnUrl.substring(0, i_und);
        	           	}

                        Logger.i("STRATEGY.ALL", "cdn image info : quality-%s cj-%s width-%d height-%d", info.quality, info.cj, info.width, info.height);
    	           	}
                }
    		}
        }
        
        return info;
    }
    
    private int[] parseResolution(String imageinfo) {
        // Width is the number before the first 'x' (or 'X'), and height is the run of digits after
        // it; e.g. "120x90xzq80" gives [120, 90]. Returns null if the first character is not 1-9,
        // and throws if 'x' is missing, the width is not a positive int or the height is 0.
        char ch = imageinfo.charAt(0);

        if (ch < '1' || ch > '9') {
            return null;
        }
        int[] res = new int[2];

        int i_x   = imageinfo.indexOf('x');
        if (0 >= i_x)
            i_x = imageinfo.indexOf('X');
        if (0 >= i_x) {
            throw new RuntimeException("cdn image info err: resolution err");
        }

        String s_w = imageinfo.substring(0, i_x);

        try {
            res[0] = Integer.parseInt(s_w);
        } catch (NumberFormatException e) {
            throw new RuntimeException("cdn image info err: resolution err");
        }

        if (res[0] <= 0) {
            throw new RuntimeException("cdn image info err: resolution err");
        }

        int i = i_x + 1;
        int len = imageinfo.length();
        res[1] = 0;
        for(; i< len; i++) {
            ch = imageinfo.charAt(i);

            if (ch < '0' || ch > '9') {
                break;
            }

            res[1] = 10*res[1] + (ch - '0');
        }

        if (0 == res[1]) {
            throw new RuntimeException("cdn image info err: resolution err");
        }

        return res;

    }

    private String parseCJAttribute(String imageinfo) {

        // Takes the last "xz", or failing that the last "xc", at index above 0. It must be
        // followed by the end of the string or q/Q, otherwise it throws.
        int i    = imageinfo.lastIndexOf("xz");

        if (0 >= i) {
            i = imageinfo.lastIndexOf("xc");
        }

        if (0 >= i) {
            return null;
        }

        if ((i + 2 < imageinfo.length()) &&
                (imageinfo.charAt(i + 2) != 'q')
                && (imageinfo.charAt(i + 2) != 'Q')) {
            throw new RuntimeException("cdn image info err: CJ err");
        }

        return imageinfo.substring(i, i + 2);
    }

    private String parseQuality(String imageinfo) {

        // Looks for the last q or Q past index 0; every character after it must be a digit,
        // otherwise it throws. "120x120q90" gives "q90".
        int i = imageinfo.lastIndexOf('q');

        if (0 >= i) {
            i = imageinfo.lastIndexOf('Q');
        }

        if (0 < i) {

            int j = i + 1;

            for (; j < imageinfo.length(); j++) {
                if(Character.isDigit(imageinfo.charAt(j))) {
                    continue;
                } else {
                    break;
                }
            }

            if (j != imageinfo.length()) {
                throw new RuntimeException("cdn image info err: quality err");
            } else {
                return imageinfo.substring(i);
            }
        }

        return null;
    }

    private String parseBaseUrl(String cdnUrl) {
        // Walks the dots after the last '/': a dot whose following text does not start with a
        // known suffix is skipped by moving the search start to it. The first dot that matches
        // ends the name, and the URL is cut at the next '_'. E.g. ".../a.b.jpg_60x60.jpg" becomes
        // ".../a.b.jpg". No matching dot gives null.
        int i_slash = cdnUrl.lastIndexOf('/');
        do {
            int i_dot = cdnUrl.indexOf('.', i_slash + 1);
            if (0 < i_dot) {
                String ext = cdnUrl.substring(i_dot + 1).toLowerCase();
                int i = 0;
                for (; i < mSuffixs.length; i++) {
                	if (ext.startsWith(mSuffixs[i])) {
                		break;
                	}
                }
                if (i == mSuffixs.length) {
                	i_slash = i_dot;
                } else {
                	int und = cdnUrl.indexOf('_', i_dot);
                	if (0 <= und) {
                		cdnUrl = cdnUrl.substring(0, und);
                	}
                	return cdnUrl;
                }
            } else {
            	return null;
            }
        } while(true);
    }

    @Override
    public String decideUrl(String originUrl) {
    	return decideUrl(originUrl, false);
    }
    
    public String decideUrlWithoutDP(String originUrl) {
    	return decideUrl(originUrl, true);
    }
    
    private String decideUrl(String originUrl, boolean ignoreDP) {
    	String resUrl;
    	
    	// The checks run in a fixed order: mode 0, null, the exclusion regex, the CDN host check,
    	// then the strip expression. Any one of them can return before parsing.
    	if (mStrategyMode == 0) {
    		return originUrl;
        }
    	
    	if (originUrl == null) {
    	    Logger.w("STRATEGY.ALL", "origin url is null");
    	    return originUrl;
    	}
    	
    	if (mRegularExpression != null && mRegularExpression.length() > 0) {
    		if(originUrl.matches(mRegularExpression)) {
    			return originUrl;
    		}
    	}
    	
    	if (!TaobaoImageUrlStrategy.getInstance().isCdnImage(originUrl)) {
    	    Logger.w("STRATEGY.ALL", "origin not cdn url:%s", originUrl);
    		return originUrl;
    	}

        if (mStrategyExpression != null && mStrategyExpression.length() > 0) {
            if(originUrl.matches(".*" + mStrategyExpression)) {
                return originUrl.replaceFirst(mStrategyExpression, "");
            }
        }

    	resUrl = originUrl;

    	// The URL is converged before parsing, so all later steps see the converged form; if
    	// parsing fails, this converged URL is returned.
    	resUrl = TaobaoImageUrlStrategy.getInstance().convergenceUrl(resUrl);
        
        ImageStrategyExtra.ImageUrlInfo info = parseCDNImgUrlInfo(resUrl);
        
        if (null != info) {
        	// A width that is not a CDN size is only logged; the rewrite still goes ahead.
        	if (info.width != 0) {
        		if (!isInCDN(info.width)) {
                    Logger.e("STRATEGY.ALL", "the url size is not a cdn size url:%s", resUrl);
        		}
        	}
        	
        	int width = info.width;
        	int height = info.height;
        	
        	// Skipped when a crop is present or density is ignored. Widths of 0 or 10000 are left
        	// as they are; otherwise each side is scaled by mDpi and snapped. A different snapping
        	// call is used when the other side is 0 or 10000, e.g. 100x100 at density 2.0 calls
        	// taobaoCDNPatten(200, true) for each side.
        	if (!ignoreDP && info.cj == null) {
        	    if (width != 10000 && width != 0) {
        	        if (height == 10000 || height == 0) {
        	            width = TaobaoImageUrlStrategy.getInstance().taobaoCDN10000Width((int)(info.width * mDpi), true);
        	        } else {
        	            width = TaobaoImageUrlStrategy.getInstance().taobaoCDNPatten((int)(info.width * mDpi), true); 
        	        }
        	    }
        	    if (height != 10000 && height != 0) {
                    // This test reads width after it may already have been snapped above.
                    if (width ==  10000 || width == 0) {
                        height = TaobaoImageUrlStrategy.getInstance().taobaoCDN10000Height((int)(info.height * mDpi), true);
                    } else {
                        height = TaobaoImageUrlStrategy.getInstance().taobaoCDNPatten((int)(info.height * mDpi), true);
                    }
        	    }
        	}
        	
        	// Dimensions are written only when both are non-zero, and the crop letters follow
        	// them, so a crop is dropped when either side is 0.
        	resUrl = info.base + "_";
        	if (width != 0 && height != 0) {
        		resUrl = resUrl + width + "x" + height;
    			if (null != info.cj) {
    				resUrl += info.cj;
    			}
        	}

        	if (!TextUtils.isEmpty(info.quality)) {
    			resUrl = resUrl + info.quality + ".jpg";
        	} else {
        	    if (mStrategyMode == 3) {
        	          resUrl = resUrl + QUALITYHIGH + ".jpg";
        	      } else {
        	          resUrl = resUrl + QUALITYLOW + ".jpg";
        	      }
        	}

            // "_.webp" is appended only if the URL has no ".png", the platform reports WebP
            // support and mWebpOn is set.
            resUrl = resUrl + (!resUrl.contains(".png") && isSupportWebP() && mWebpOn ? "_.webp" : "");

        	Logger.i("STRATEGY.ALL", "decideUrl ImageStrategy:%d, url:%s", info.width, resUrl);
        }
        
        return resUrl;
    }
    
    private boolean isSupportWebP() {
        // Reports false while ImageInitBusinss has no instance.
        return ImageInitBusinss.getInstance() != null && ImageInitBusinss.getInstance().getStrategySupport().isSupportWebP();
    }
    
    @SuppressWarnings("unused")
    private boolean isHighResolution() {
    	return mScreenWidth >= 640;
    }
    
    private boolean isLowResolution() {
    	return mScreenWidth < 480;
    }
    
    boolean IsWifiNetwork() {
        // Takes the type name of the first network that is connected or connecting; with none it
        // stays "NO", so the result is false.
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = cm.getAllNetworkInfo();
        String netWorkState = "NO";
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i] == null) {
                    continue;
                }
                NetworkInfo.State state = info[i].getState();
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    netWorkState = info[i].getTypeName();
                    break;
                }
            }
        }
        return netWorkState.equalsIgnoreCase("WIFI");
    }

    @Override
    public String decideStoragePath(String originPath, String[] files) {
    	if (mStrategyMode == 0) {
    		return originPath;
        }
    	
    	ImageStrategyExtra.ImageUrlInfo info = ImageStrategyExtra.parseImageUrl(originPath);
    	
    	String strPath = originPath;
    	String strTargetFile = "";
    	if (null !=  info) {
    		if (TextUtils.isEmpty(info.base)) {
    			return null;
    		}
    		
    		if (files != null) {
    			ImageStrategyExtra.ImageUrlInfo targetfile = null;
    			ImageStrategyExtra.ImageUrlInfo infofile;
				for (int i = 0; i < files.length; i++) {
					String file = files[i];
					if (null  != (infofile = parseCDNImgUrlInfo(file))) {
						if (infofile.width >= info.width) {
							if (null == targetfile || targetfile.width >= infofile.width) {
								targetfile = infofile;
								strTargetFile = file;
							}
						}
					}
				}
				if (null != targetfile) {
					strPath = strTargetFile;
				}
			}
    	}
    	
    	return strPath;
    }

    @Override
	public String getBaseUrl(String origin) {
    	if (mStrategyMode == 0) {
    		return origin;
    	}
    	
    	ImageStrategyExtra.ImageUrlInfo info = ImageStrategyExtra.parseImageUrl(origin);
    	if (null != info) {
    		origin = info.base;
    	}
    	return origin;
	}
	
	@Override
	public String onURLtoCacheFileName(String URL) {
        int offset = URL.lastIndexOf('/');

        if(offset == -1 || offset >= URL.length()) {
        	return URL;
        } else {
        	String res = new String(URL.substring(offset + 1));
        	if (containBadFileNmae(res)) {
                Logger.i("STRATEGY.ALL", "onURLtoCacheFileName res:%s", res);
        		return "a" + ImageStrategyExtra.signutf8(res);
        	} else {
        		return res;
        	}
        }
	}
	
	boolean containBadFileNmae(String url) {
		if(url.indexOf('?') != -1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public ImageIndex toCacheIndex(String originUrl) {
		ImageStrategyExtra.ImageUrlInfo info = ImageStrategyExtra.parseImageUrl(originUrl);
		
		ImageIndex ii;
		if (null == info) {
			ii = null;
		} else {
			ii = new ImageIndex();
			ii.mIdentificacion = onURLtoCacheFileName(info.base);
            if (null != info.ext) {
            	ii.mIdentificacion += info.ext;
            }
			ii.mImageInfo = (info.width << 16 | (info.height & 0xffff));
		}
		return ii;
	}

	@Override
	public ImageIndex hitCache(String identification, int imageinfo,
			int[] cacheImageInfos) {
		ImageIndex ii = new ImageIndex();
		ii.mIdentificacion = identification;
		
        // Mode 0, no cache list or a zero size returns the requested info unchanged.
        if (mStrategyMode == 0 || cacheImageInfos == null
                || imageinfo == 0) {
            ii.mImageInfo = imageinfo;
            return ii;
        }

		int width = ((imageinfo & 0xffff0000) >> 16);
		int height = (imageinfo & 0x0000ffff);
		
		for(int i : cacheImageInfos) {
			int tmpwidth = ((i & 0xffff0000) >> 16);
			int tmpheight = (i & 0x0000ffff);
			
			if (tmpwidth >= width && tmpheight >= height ) {
				ii.mImageInfo = i;
				return ii;
			}
		}
		
        return ii;
	}
}
