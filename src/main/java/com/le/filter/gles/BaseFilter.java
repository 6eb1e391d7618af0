package com.le.filter.gles;

/**
 * Wraps a native filter chain held by handle. Subclasses supply prepare(), which draw() runs
 * before each native draw.
 */
public class BaseFilter {

	protected long handle = 0;
	protected String name;
	protected int width, height;
	protected int filterType;

	protected boolean skinEnabled;
	protected Filter currentFilter;

	protected int mode = 0;

	public BaseFilter(String name, int width, int height, int filterType,
			int mode) {
		this.name = name;
		this.width = width;
		this.height = height;
		this.filterType = filterType;

		this.skinEnabled = false;
		this.currentFilter = null;

		this.mode = mode;
	}

	/**
	 * Prepares the filter chain and draws the given texture.
	 * 
	 * @param directory Resources directory
	 * @param fileName Filename of the resources
	 * @param displayWidth Screen/controls width
	 * @param textureId Input texture identifier
	 * @param skinIntensity Skin intensity
	 * @return result of the native draw call
	 */
	public final int draw(String directory, String fileName,
			float displayWidth, int textureId, int skinIntensity) {
		prepare(directory, fileName, displayWidth, skinIntensity);
		return FilterBridge.ondraw(handle, textureId, width, height);
	}
	
	protected void prepare(String directory, String fileName,
			float displayWidth, int skinIntensity) {
		// Subclasses must override this, because draw() on the base class always throws.
		throw new RuntimeException("should not reach here!");
	}

	public final void release() {
		FilterBridge.release(handle, true);
		handle = 0;
	}

	/**
	 * Switches between the default filter and the skin beautification filter
	 * 
	 * @param intensity Skin intensity, 0 turns the beautification off
	 */
	protected final void setSkinIntensity(int intensity) {
		// Intensity 0 restores DefaultFilter only if skin filtering was on. Negative values change
		// nothing.
		if (intensity == 0 && skinEnabled) {
			Filter filter = new Filter("DefaultFilter");
			// currentFilter starts null, so a subclass has to set it before any swap here.
			replaceFilter(currentFilter.getNativeHandle(), filter.getNativeHandle());
			currentFilter = filter;
			skinEnabled = false;
		} else if (intensity > 0) {

			if (skinEnabled) {
				// Already on, so only the parameter changes and no new native filter is made.
				currentFilter.setParameter("intensity", intensity);
			} else {
				Filter filter = new Filter("SkinBeautificationFilter");
				filter.setParameter("intensity", intensity);
				replaceFilter(currentFilter.getNativeHandle(), filter.getNativeHandle());
				currentFilter = filter;
				skinEnabled = true;
			}
		}
	}
	
	public final void replaceFilter(long oldFilterPtr, long newFilterPtr) {
		FilterBridge.replace(handle, oldFilterPtr, newFilterPtr);
	}

	public final void addFilter(Filter filter) {
		FilterBridge.add(handle, filter.getNativeHandle());
	}

}
