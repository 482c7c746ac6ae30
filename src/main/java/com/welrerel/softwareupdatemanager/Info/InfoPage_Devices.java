/*
 * Builds the devices information page by appending labelled rows through the inherited
 * addListItem, one device group at a time in a fixed order: cameras, fingerprint scanner, USB,
 * OpenCL, CUDA, Vulkan and PCI, and then a summary of the groups that showed nothing. Each device
 * gets a title row at index 0, and its detail rows are numbered from 1, with the index raised only
 * when a row is actually added. The data comes from the CameraSingleTon and from static SysInfo
 * probes, while labels and units come from the activity's string resources. populatePage does all
 * the work and returns a USB device count, and reportPage runs it before handing off to the base
 * class report.
 */
package com.welrerel.softwareupdatemanager.Info;

import android.app.Activity;
import android.util.Log;

import com.welrerel.softwareupdatemanager.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the activity only for resource string lookups and remembers the USB device count that the
 * last populatePage call saw.
 */
public class InfoPage_Devices extends InfoPage
{
	/**
	 * Holds -1 until populatePage first runs. After that it holds the value returned by
	 * SysInfo.getUSBDeviceCount at the start of the USB step, which populatePage also returns.
	 */
	private int lastUSBDevCount = -1;
	/**
	 * Every localized label and unit in this page is read through this activity. It is set once in
	 * the constructor and must be non-null before populatePage runs.
	 */
	Activity activity;

	/**
	 * The row list goes straight to the base page. This class never touches the list itself and
	 * adds every row through the inherited addListItem.
	 */
	public InfoPage_Devices(ArrayList<ListItem> aList, Activity _activity)
	{
		super(aList);
		activity = _activity;
	}

	/**
	 * Unpacks a packed Vulkan version word: bits 22 to 31 are the major number, bits 12 to 21 the
	 * minor and bits 0 to 11 the patch. Masking after each shift limits every field to its width,
	 * so even a value with bit 31 set, which the arithmetic shift sign-extends, still gives a
	 * 10-bit major. Example: ver = (1 << 22) | (2 << 12) | 131 = 4202627 formats as "1.2.131".
	 * Both the driver and the API version rows of each Vulkan device use it.
	 */
	private String vulkanVerToStr(int ver)
	{
		return String.format("%d.%d.%d",
				(ver >> 22) & 0x03FF,
				(ver >> 12) & 0x03FF,
				(ver) & 0x0FFF);
	}

	/**
	 * Appends every row of the page in one pass and returns lastUSBDevCount. The found flags
	 * record, per group, whether any device produced rows, and sectionFound records whether
	 * anything at all was shown. firstItem makes only the very first title row of the page use
	 * item type 2020, whichever group it belongs to, and every later title uses 2019. Rows are
	 * appended as they are built, so the display order is exactly the order of the code below.
	 */
	public int populatePage()
	{
		boolean sectionFound, cameraFound, usbFound, clFound, cudaFound, vulkanFound, pciFound, firstItem;
		CameraSingleTon cs;

		sectionFound = false;
		cameraFound = false;
		usbFound = false;
		clFound = false;
		cudaFound = false;
		vulkanFound = false;
		pciFound = false;
		firstItem = true;

		// Camera entries come from the shared singleton. If its cameraList is empty, no camera
		// rows are added and cameraChanged keeps its old value, because the flag is cleared only
		// inside the loop body.
		cs = CameraSingleTon.getInstance();
		for (CameraSingleTon.CameraProp cam : cs.cameraList)
		{
			String id, devName;

			cs.cameraChanged = false;  // Camera data is loaded so clear this flag

			// Facing 1 and facing 2 choose the rear or front label and ask SysInfo for that side's
			// camera ID. Any other facing value gets the generic camera label and a null ID, so
			// that camera shows no ID row.
			if (cam.facing == 1)  // rear facing
			{
				devName = activity.getString(R.string.devices_page_rear_facing_camera);
				id = (SysInfo.getCameraID(false));
			}
			else if (cam.facing == 2)  // front facing
			{
				devName = activity.getString(R.string.devices_page_front_facing_camera);
				id = (SysInfo.getCameraID(true));
			}
			else  // unknown facing
			{
				devName = activity.getString(R.string.system_page_devtype_camera);
				id = null;
			}

			// The title row puts the device label at index 0 with an empty value. firstItem is
			// cleared right after it, so across the whole page only one title ever gets type 2020.
			addListItem(devName, "", (firstItem) ? (2020) : (2019), 0);  // device title
			firstItem = false;

			// idx numbers this camera's detail rows from 1 and is declared inside the loop, so
			// each camera starts again at 1. The ID row is added only when the ID is non-null and
			// non-empty.
			int idx = 1;
			if (id != null)
			{
				if (id.length() > 0)
					addListItem(activity.getString(R.string.devices_page_camera_id), id, 0, idx++);
			}

			// The picture resolution row needs a positive megapixel value and a positive width and
			// height, and it is skipped when width equals height. Example: picRes 12.2 with 4032
			// by 3024 renders as "12.2 <MP unit> (4032 <separator> 3024)", the figure in front
			// having one decimal.
			if ((cam.picRes > 0.0f) && (cam.picWidth > 0) && (cam.picHeight > 0) && (cam.picWidth != cam.picHeight))
				addListItem(activity.getString(R.string.devices_page_resolution),
						String.format("%.1f %s (%d %s %d)", cam.picRes,
							activity.getString(R.string.unit_mp),
							cam.picWidth, activity.getString(R.string.resolution_x_separator),
							cam.picHeight),
						0, idx++);

			// The video resolution uses the same rules and format as the picture resolution:
			// positive megapixels, positive sides that are not equal, and one decimal in front of
			// the bracketed size.
			if ((cam.vidRes > 0.0f) && (cam.vidWidth > 0) && (cam.vidHeight > 0) && (cam.vidWidth != cam.vidHeight))
				addListItem(activity.getString(R.string.devices_page_video_resolution),
						String.format("%.1f %s (%d %s %d)", cam.vidRes,
							activity.getString(R.string.unit_mp),
							cam.vidWidth, activity.getString(R.string.resolution_x_separator),
							cam.vidHeight),
						0, idx++);

			// Focal length is shown with one decimal and the millimetre unit string, and only when
			// it is strictly positive.
			if (cam.focalLength > 0.0f)
				addListItem(activity.getString(R.string.devices_page_focal_length),
						String.format("%.1f %s", cam.focalLength, activity.getString(R.string.unit_mm)),
						0, idx++);

			// Focus modes are shown exactly as stored, without trimming or splitting, whenever the
			// string is non-null and non-empty.
			if ((cam.focusModes != null) && (cam.focusModes.length() > 0))
				addListItem(activity.getString(R.string.devices_page_focus_modes), cam.focusModes, 0, idx++);

			// Each capability field is an int, and 0 drops the row. Any non-zero value is turned
			// into text by HelperClass.capSupportedToStr, so the meaning of particular non-zero
			// codes is decided there, not here.
			if (cam.videoSnapshotSupported != 0)
				addListItem(activity.getString(R.string.devices_page_video_snapshot),
						HelperClass.capSupportedToStr(activity, cam.videoSnapshotSupported),
						0, idx++);

			if (cam.videoStabilizationSupported != 0)
				addListItem(activity.getString(R.string.devices_page_video_stabilization),
						HelperClass.capSupportedToStr(activity, cam.videoStabilizationSupported),
						0, idx++);

			if (cam.zoomSupported != 0)
				addListItem(activity.getString(R.string.devices_page_zoom),
						HelperClass.capSupportedToStr(activity, cam.zoomSupported),
						0, idx++);

			if (cam.smoothZoomSupported != 0)
				addListItem(activity.getString(R.string.devices_page_smooth_zoom),
						HelperClass.capSupportedToStr(activity, cam.smoothZoomSupported),
						0, idx++);

			if (cam.autoExposureLockSupported != 0)
				addListItem(activity.getString(R.string.devices_page_auto_exposure_locking),
						HelperClass.capSupportedToStr(activity, cam.autoExposureLockSupported),
						0, idx++);

			if (cam.autoWhiteBalanceLockSupported != 0)
				addListItem(activity.getString(R.string.devices_page_auto_white_balance_locking),
						HelperClass.capSupportedToStr(activity, cam.autoWhiteBalanceLockSupported),
						0, idx++);

			if (cam.flashSupported != 0)
				addListItem(activity.getString(R.string.devices_page_flash),
						HelperClass.capSupportedToStr(activity, cam.flashSupported),
						0, idx++);

			// Both flags are set on every pass, so a single camera of any facing is enough to keep
			// the camera line out of the not-found summary.
			cameraFound = true;
			sectionFound = true;
		}

		// Fingerprint scanner: only manufacturer / model are shown
		String fpMan = SysInfo.getFingerprintScannerManuf();
		String fpMod = SysInfo.getFingerprintScannerModel();
		// Manufacturer and model must both be non-null and non-empty. If either is missing, the
		// scanner gets no title and no rows. Unlike every other group, it has no line in the
		// not-found summary at the end. Its two detail rows use the fixed indexes 1 and 2.
		if ((fpMan != null) && (fpMan.length() > 0) && (fpMod != null) && (fpMod.length() > 0))
		{
			addListItem(activity.getString(R.string.devices_page_fingerprint_scanner),
					"", (firstItem) ? (2020) : (2019), 0);
			firstItem = false;
			addListItem(activity.getString(R.string.system_page_manufacturer), fpMan, 0, 1);
			addListItem(activity.getString(R.string.system_page_model), fpMod, 0, 1 + 1);
			// Setting sectionFound here means that, even when the scanner is the only thing shown,
			// the summary gets its blank separator row before the not-found lines.
			sectionFound = true;
		}

		// The count comes from getUSBDeviceCount, which is a call separate from getUSBDevices
		// below. The returned value is therefore that count and not the number of USB titles added
		// here.
		lastUSBDevCount = SysInfo.getUSBDeviceCount();
		List<SysInfo.USBDevInfo> usbDevList = SysInfo.getUSBDevices();
		// This single idx is shared by the USB, OpenCL, CUDA and Vulkan loops, and each loop
		// resets it to 1 right after writing a device title.
		int idx;
		if ((usbDevList != null) && (usbDevList.size() > 0))
		{
			for (SysInfo.USBDevInfo usbd : usbDevList)
			{
				// A null entry is skipped before its title is written, so it adds no rows and does
				// not set usbFound.
				if (usbd == null)
					continue;

				// The title suffix is built from manufacturer and product. "Maker" and "Hub" give
				// " - Maker Hub". With only the product "Hub", the string " Hub" is trimmed to
				// "Hub", giving " - Hub". With neither, the suffix stays empty and the title is
				// just the resource label.
				String devTitle = "";
				if ((usbd.manuf != null) && (usbd.manuf.length() > 0)) devTitle = usbd.manuf;
				if ((usbd.prod != null) && (usbd.prod.length() > 0)) devTitle += " " + usbd.prod;
				devTitle = devTitle.trim();
				if (devTitle.length() > 0) devTitle = " - " + devTitle;

				addListItem(activity.getString(R.string.devices_page_usb_device) + devTitle, "", (firstItem) ? (2020) : (2019), 0);
				firstItem = false;
				idx = 1;

				// Disclaimer: Some USB devices might not have these strings

				if ((usbd.manuf != null) && (usbd.manuf.length() > 0))
					addListItem(activity.getString(R.string.system_page_manufacturer), usbd.manuf, 0, idx++);

				if ((usbd.prod != null) && (usbd.prod.length() > 0))
					addListItem(activity.getString(R.string.system_page_product), usbd.prod, 0, idx++);

				// Unlike the other USB detail rows, which use type 0, the serial row is added with
				// item type 2014.
				if ((usbd.serial != null) && (usbd.serial.length() > 0))
					addListItem(activity.getString(R.string.system_page_serial), usbd.serial, 2014, idx++);

				// A negative vendor or product ID skips the row. Both IDs are printed as four
				// upper-case hex digits, so vendor 0x1D6B with product 2 shows "1D6B-0002".
				if ((usbd.idVendor >= 0) && (usbd.idProduct >= 0))
					addListItem(activity.getString(R.string.devices_page_device_id),
							String.format("%04X-%04X", usbd.idVendor, usbd.idProduct),
							0, idx++);

				// Class, subclass and protocol must all be non-negative, and together they produce
				// two rows. The class row prints class and subclass as two-digit hex, so 9 and 0
				// give "09 / 00", and it appends the description in parentheses only when the
				// lookup returns a non-empty one. The protocol row prints its own byte in the same
				// two-digit form.
				if ((usbd.bClass >= 0) && (usbd.bSubClass >= 0) && (usbd.bProt >= 0))
				{
					String devClassText = SysInfo.usbClassSubclassProtocolIDToStr(usbd.bClass, usbd.bSubClass, usbd.bProt);
					// devClassText might be an empty string if we don't have a description for a particular USB device class

					String devClass = String.format("%02X / %02X", usbd.bClass, usbd.bSubClass);
					if (devClassText.length() > 0) devClass += " (" + devClassText + ")";

					addListItem(activity.getString(R.string.devices_page_device_class), devClass, 0, idx++);
					addListItem(activity.getString(R.string.devices_page_device_protocol), String.format("%02X", usbd.bProt), 0, idx++);
				}

				// The revision row has no validity check, so every listed device gets one: bcdDev
				// as four hex digits, for example 0x0210 shows "0210".
				addListItem(activity.getString(R.string.devices_page_revision), String.format("%04X", usbd.bcdDev), 0, idx++);

				if ((usbd.ver != null) && (usbd.ver.length() > 0))
					addListItem(activity.getString(R.string.devices_page_supported_usb_version), usbd.ver, 0, idx++);

				// Speed and maximum power appear only when positive, as plain integers followed by
				// the Mbps or mA unit string. bMaxPwr is printed as stored, with no scaling
				// applied here.
				if (usbd.speed > 0)
					addListItem(activity.getString(R.string.devices_page_current_speed),
							String.format("%d %s", usbd.speed, activity.getString(R.string.unit_mbps)),
							0, idx++);

				if (usbd.bMaxPwr > 0)
					addListItem(activity.getString(R.string.devices_page_max_power),
							String.format("%d %s", usbd.bMaxPwr, activity.getString(R.string.unit_ma)),
							0, idx++);

				// usbFound becomes true only once a non-null device has produced its title, so a
				// list holding only nulls still reports no USB devices.
				usbFound = true;
				sectionFound = true;
			}
		}

		// OpenCL detection is skipped on the ME302KL
		if (!SysInfo.build_Model_UC().equals("ME302KL"))
		{
			// Probes four platform indexes with four device indexes each, sixteen calls in all. A
			// null result skips only that pair, so a gap does not stop later indexes from being
			// tried. On the excluded model this whole block is skipped, clFound stays false and
			// the summary reports no OpenCL devices.
			for (int pl = 0; pl < 4; pl++)
			{
				for (int dp = 0; dp < 4; dp++)
				{
					SysInfo.OpenCLInfoClass coic = SysInfo.detectOpenCLInfo(pl, dp);
					if (coic == null)
						continue;

					// The name is trimmed for the title, so "  GPU0  " gives the suffix " - GPU0".
					// A missing or empty name leaves only the resource label.
					String devTitle = "";
					if ((coic.devName != null) && (coic.devName.length() > 0)) devTitle = coic.devName.trim();
					devTitle = devTitle.trim();
					if (devTitle.length() > 0) devTitle = " - " + devTitle;

					addListItem(activity.getString(R.string.devices_page_opencl_device) + devTitle, "", (firstItem) ? (2020) : (2019), 0);
					firstItem = false;
					idx = 1;

					// The trimmed name is repeated as the first detail row under the same
					// non-null, non-empty check used for the title.
					if ((coic.devName != null) && (coic.devName.length() > 0))
						addListItem(activity.getString(R.string.devices_page_device_name), coic.devName.trim(), 0, idx++);

					// Device type bit flags (default, CPU, GPU, accelerator, custom)
					String devType = "";
					// Each set bit adds ", " and a type name in a fixed order, and substring(2)
					// then drops the leading separator. For example, devType 6 (bits 2 and 4)
					// becomes "CPU, GPU". With no listed bit set the string stays empty and the
					// row is skipped.
					if ((coic.devType & 1L) != 0) devType += ", Default";
					if ((coic.devType & 2L) != 0) devType += ", CPU";
					if ((coic.devType & 4L) != 0) devType += ", GPU";
					if ((coic.devType & 8L) != 0) devType += ", Accelerator";
					if ((coic.devType & 0x10L) != 0) devType += ", Custom";
					if (devType.startsWith(", ")) devType = devType.substring(2);
					if (devType.length() > 0)
						addListItem(activity.getString(R.string.devices_page_device_type), devType, 0, idx++);

					// Vendor, version, driver version, OpenCL C version, built-in kernels and SPIR
					// versions are all shown trimmed, and each only when its raw string is
					// non-null and non-empty.
					if ((coic.devVendor != null) && (coic.devVendor.length() > 0))
						addListItem(activity.getString(R.string.devices_page_device_vendor), coic.devVendor.trim(), 0, idx++);

					// A vendor ID of zero skips the row. Otherwise it is printed as 0x plus eight
					// upper-case hex digits, so 0x5143 shows "0x00005143".
					if (coic.devVenID != 0)
						addListItem(activity.getString(R.string.devices_page_device_vendor_id), String.format("0x%08X", coic.devVenID), 0, idx++);

					if ((coic.devVersion != null) && (coic.devVersion.length() > 0))
						addListItem(activity.getString(R.string.devices_page_device_version), coic.devVersion.trim(), 0, idx++);

					if ((coic.devProfile != null) && (coic.devProfile.length() > 0))
					{
						String devProf = coic.devProfile.trim();  // FULL_PROFILE or EMBEDDED_PROFILE
						// The profile is compared after upper-casing in the English locale, so
						// "full_profile" also maps to the full-profile label. Any value other than
						// the two known names is shown as the trimmed raw string.
						if (devProf.toUpperCase(Locale.ENGLISH).equals("FULL_PROFILE"))
							devProf = activity.getString(R.string.devices_page_devprofile_full);
						else if (devProf.toUpperCase(Locale.ENGLISH).equals("EMBEDDED_PROFILE"))
							devProf = activity.getString(R.string.devices_page_devprofile_embedded);
						addListItem(activity.getString(R.string.devices_page_device_profile), devProf, 0, idx++);
					}

					if ((coic.drvVersion != null) && (coic.drvVersion.length() > 0))
						addListItem(activity.getString(R.string.devices_page_driver_version), coic.drvVersion.trim(), 0, idx++);

					if ((coic.oclCVersion != null) && (coic.oclCVersion.length() > 0))
						addListItem(activity.getString(R.string.devices_page_opencl_c_version), coic.oclCVersion.trim(), 0, idx++);

					if ((coic.builtInKernels != null) && (coic.builtInKernels.length() > 0))
						addListItem(activity.getString(R.string.devices_page_supported_built_in_kernels), coic.builtInKernels.trim(), 0, idx++);

					if ((coic.spirVersions != null) && (coic.spirVersions.length() > 0))
						addListItem(activity.getString(R.string.devices_page_supported_spir_versions), coic.spirVersions.trim(), 0, idx++);

					// The OpenCL clock rate is printed as stored, with the MHz unit. The CUDA
					// block further down divides its clock value by 1000 first.
					if (coic.clockRate > 0)
						addListItem(activity.getString(R.string.devices_page_clock_rate),
								String.format("%d %s", coic.clockRate, activity.getString(R.string.unit_mhz)),
								0, idx++);

					if (coic.computeUnits > 0)
						addListItem(activity.getString(R.string.devices_page_compute_units),
								String.format("%d", coic.computeUnits),
								0, idx++);

					// The address space size is printed with a "-bit" suffix, so 64 shows
					// "64-bit". Like the other numeric limits here, zero or negative values skip
					// the row.
					if (coic.addrSpaceSize > 0)
						addListItem(activity.getString(R.string.devices_page_address_space_size),
								String.format("%d-bit", coic.addrSpaceSize),
								0, idx++);

					// The 2D image limit needs both sides positive and the 3D limit needs all
					// three; the sides are joined with the resource separator.
					if ((coic.max2DImageWidth > 0) && (coic.max2DImageHeight > 0))
						addListItem(activity.getString(R.string.devices_page_max_2d_image_size),
								String.format("%d %s %d",
									coic.max2DImageWidth,
									activity.getString(R.string.resolution_x_separator),
									coic.max2DImageHeight),
								0, idx++);

					if ((coic.max3DImageWidth > 0) && (coic.max3DImageHeight > 0) && (coic.max3DImageDepth > 0))
						addListItem(activity.getString(R.string.devices_page_max_3d_image_size),
								String.format("%d %s %d %s %d",
									coic.max3DImageWidth,
									activity.getString(R.string.resolution_x_separator),
									coic.max3DImageHeight,
									activity.getString(R.string.resolution_x_separator),
									coic.max3DImageDepth),
								0, idx++);

					if (coic.maxImgArraySize > 0)
						addListItem(activity.getString(R.string.devices_page_max_image_array_size),
								String.format("%d", coic.maxImgArraySize),
								0, idx++);

					if (coic.maxImgBufferSize > 0)
						addListItem(activity.getString(R.string.devices_page_max_image_buffer_size),
								String.format("%d", coic.maxImgBufferSize),
								0, idx++);

					if (coic.maxSamplers > 0)
						addListItem(activity.getString(R.string.devices_page_max_samplers),
								String.format("%d", coic.maxSamplers),
								0, idx++);

					if (coic.maxWorkItemDim > 0)
					{
						// One size per work item dimension, joined by the "x" separator
						String wis = " " + activity.getString(R.string.resolution_x_separator) + " ";

						String wid = "";
						// Reads maxWorkItemSizes[wi] for every wi below maxWorkItemDim, so the
						// array must hold at least that many entries or an
						// ArrayIndexOutOfBoundsException follows. The separator, with a space on
						// each side, is added before every size except the first. Example:
						// dimension 3 with sizes 1024, 1024 and 64 gives "1024 <sep> 1024 <sep>
						// 64".
						for (int wi = 0; wi < coic.maxWorkItemDim; wi++)
						{
							if (wid.length() > 0) wid += wis;
							wid += String.format("%d", coic.maxWorkItemSizes[wi]);
						}

						if (wid.length() > 0)
							addListItem(activity.getString(R.string.devices_page_max_work_item_size),
									wid,
									0, idx++);
					}

					// Work group size, sampler count and the other plain integer limits are
					// printed with %d and shown only when positive.
					if (coic.maxWorkGroupSize > 0)
						addListItem(activity.getString(R.string.devices_page_max_work_group_size),
								String.format("%d", coic.maxWorkGroupSize),
								0, idx++);

					// Byte amounts go through HelperClass.longBytesToKBMBGB, which picks the unit
					// and scaling. Any value of zero or less skips the row.
					if (coic.maxGlobalVarSize > 0)
						addListItem(activity.getString(R.string.devices_page_max_global_var_size),
								HelperClass.longBytesToKBMBGB(activity, coic.maxGlobalVarSize),
								0, idx++);

					if (coic.prefGlobalVarsTotalSize > 0)
						addListItem(activity.getString(R.string.devices_page_pref_global_var_total_size),
								HelperClass.longBytesToKBMBGB(activity, coic.prefGlobalVarsTotalSize),
								0, idx++);

					if (coic.maxArgSize > 0)
						addListItem(activity.getString(R.string.devices_page_max_argument_size),
								HelperClass.longBytesToKBMBGB(activity, coic.maxArgSize),
								0, idx++);

					if (coic.maxConstBufferSize > 0)
						addListItem(activity.getString(R.string.devices_page_max_constant_buffer_size),
								HelperClass.longBytesToKBMBGB(activity, coic.maxConstBufferSize),
								0, idx++);

					if (coic.maxConstArgs > 0)
						addListItem(activity.getString(R.string.devices_page_max_constant_arguments),
								String.format("%d", coic.maxConstArgs),
								0, idx++);

					if (coic.maxPipeArgs > 0)
						addListItem(activity.getString(R.string.devices_page_max_pipe_arguments),
								String.format("%d", coic.maxPipeArgs),
								0, idx++);

					if (coic.maxPrintfBufferSize > 0)
						addListItem(activity.getString(R.string.devices_page_max_printf_buffer_size),
								HelperClass.longBytesToKBMBGB(activity, coic.maxPrintfBufferSize),
								0, idx++);

					// Each type whose native width is positive appends ", " followed by the type
					// name and its width, and the leading separator is dropped afterwards. Widths
					// char 4, int 1 and float 1, with all others zero, give "char4, int1, float1".
					// If all widths are zero, no row is added.
					String nativeVecWidths = "";
					if (coic.nativeVecWidChar > 0) nativeVecWidths += ", char" + coic.nativeVecWidChar;
					if (coic.nativeVecWidShort > 0) nativeVecWidths += ", short" + coic.nativeVecWidShort;
					if (coic.nativeVecWidInt > 0) nativeVecWidths += ", int" + coic.nativeVecWidInt;
					if (coic.nativeVecWidLong > 0) nativeVecWidths += ", long" + coic.nativeVecWidLong;
					if (coic.nativeVecWidHalf > 0) nativeVecWidths += ", half" + coic.nativeVecWidHalf;
					if (coic.nativeVecWidFloat > 0) nativeVecWidths += ", float" + coic.nativeVecWidFloat;
					if (coic. nativeVecWidDouble > 0) nativeVecWidths += ", double" + coic. nativeVecWidDouble;
					if (nativeVecWidths.startsWith(", ")) nativeVecWidths = nativeVecWidths.substring(2);
					if (nativeVecWidths.length() > 0)
						addListItem(activity.getString(R.string.devices_page_native_isa_vector_widths),
								nativeVecWidths,
								0, idx++);

					// Preferred vector widths are built exactly like the native ones above, with
					// the same type order and the same dropping of the leading separator.
					String prefVecWidths = "";
					if  (coic.prefVecWidChar > 0) prefVecWidths += ", char" + coic.prefVecWidChar;
					if (coic.prefVecWidShort > 0) prefVecWidths += ", short" + coic.prefVecWidShort;
					if (coic.prefVecWidInt > 0) prefVecWidths += ", int" + coic.prefVecWidInt;
					if (coic.prefVecWidLong > 0) prefVecWidths += ", long" + coic.prefVecWidLong;
					if (coic.prefVecWidHalf > 0) prefVecWidths += ", half" + coic.prefVecWidHalf;
					if (coic.prefVecWidFloat > 0) prefVecWidths += ", float" + coic.prefVecWidFloat;
					if (coic.prefVecWidDouble > 0) prefVecWidths += ", double" + coic.prefVecWidDouble;
					if (prefVecWidths.startsWith(", ")) prefVecWidths = prefVecWidths.substring(2);
					if (prefVecWidths.length() > 0)
						addListItem(activity.getString(R.string.devices_page_pref_native_vector_widths),
								prefVecWidths,
								0, idx++);

					// The profiling timer resolution is shown with the nanosecond unit string. The
					// library path and global memory size after it follow the usual non-empty and
					// positive checks.
					if (coic.profTimerRes > 0)
						addListItem(activity.getString(R.string.devices_page_profiling_timer_resolution),
								String.format("%d %s", coic.profTimerRes, activity.getString(R.string.unit_ns)),
								0, idx++);

					if ((coic.oclLib != null) && (coic.oclLib.length() > 0))
						addListItem(activity.getString(R.string.devices_page_opencl_library), coic.oclLib.trim(), 0, idx++);

					if (coic.globalMemSize > 0)
						addListItem(activity.getString(R.string.devices_page_global_memory),
								HelperClass.longBytesToKBMBGB(activity, coic.globalMemSize),
								0, idx++);

					if (coic.globalMemCacheSize > 0)
					{
						// The cache attributes are gathered as ", "-prefixed parts and then
						// wrapped. Type "Read/Write" with a 64-byte line gives "  (Read/Write,
						// 64-byte line)" after the size text. With neither attribute, only the
						// formatted size is shown. The whole row needs a positive cache size.
						String memCacheAttrs = "";
						if ((coic.globalMemCacheType != null) && (coic.globalMemCacheType.length() > 0))
							memCacheAttrs += ", " + coic.globalMemCacheType;
						if (coic.globalMemCacheLineSize > 0)
							memCacheAttrs += String.format(", %d-byte line", coic.globalMemCacheLineSize);
						if (memCacheAttrs.length() > 0)
							memCacheAttrs = "  (" + memCacheAttrs.substring(2) + ")";

						addListItem(activity.getString(R.string.devices_page_global_memory_cache),
								HelperClass.longBytesToKBMBGB(activity, coic.globalMemCacheSize) + memCacheAttrs,
								0, idx++);
					}

					if (coic.localMemSize > 0)
						addListItem(activity.getString(R.string.devices_page_local_memory),
								HelperClass.longBytesToKBMBGB(activity, coic.localMemSize),
								0, idx++);

					if (coic.maxMemObjAllocSize > 0)
						addListItem(activity.getString(R.string.devices_page_max_mem_object_alloc_size),
								HelperClass.longBytesToKBMBGB(activity, coic.maxMemObjAllocSize),
								0, idx++);

					// The base address alignment is printed with a "-bit" suffix. The minimum data
					// type alignment below goes through the byte formatter instead.
					if (coic.memBaseAddrAlign > 0)
						addListItem(activity.getString(R.string.devices_page_mem_base_address_alignment),
								String.format("%d-bit", coic.memBaseAddrAlign),
								0, idx++);

					if (coic.minDataTypeAlign > 0)
						addListItem(activity.getString(R.string.devices_page_min_data_type_alignment),
								HelperClass.longBytesToKBMBGB(activity, coic.minDataTypeAlign),
								0, idx++);

					// Both image alignments are printed with the pixel unit string rather than as
					// byte amounts.
					if (coic.imageRowPitchAlignment > 0)
						addListItem(activity.getString(R.string.devices_page_image_row_pitch_alignment),
								String.format("%d %s", coic.imageRowPitchAlignment, activity.getString(R.string.unit_pixels)),
								0, idx++);

					if (coic.imageBaseAddressAlignment > 0)
						addListItem(activity.getString(R.string.devices_page_image_base_address_alignment),
								String.format("%d %s", coic.imageBaseAddressAlignment, activity.getString(R.string.unit_pixels)),
								0, idx++);

					// Atomic alignments for the platform, global and local scopes each go through
					// the byte formatter and appear only when positive.
					if (coic.prefPlatformAtomicAlign > 0)
						addListItem(activity.getString(R.string.devices_page_pref_platform_atomic_alignment),
								HelperClass.longBytesToKBMBGB(activity, coic.prefPlatformAtomicAlign),
								0, idx++);

					if (coic.prefGlobalAtomicAlign > 0)
						addListItem(activity.getString(R.string.devices_page_pref_global_atomic_alignment),
								HelperClass.longBytesToKBMBGB(activity, coic.prefGlobalAtomicAlign),
								0, idx++);

					if (coic.prefLocalAtomicAlign > 0)
						addListItem(activity.getString(R.string.devices_page_pref_local_atomic_alignment),
								HelperClass.longBytesToKBMBGB(activity, coic.prefLocalAtomicAlign),
								0, idx++);

					// These fourteen boolean rows are added for every OpenCL device whether the
					// flags are true or false. The enabled, yes and supported helpers each turn a
					// flag into the matching localized wording.
					addListItem(activity.getString(R.string.devices_page_command_queue_ooo_exec), HelperClass.enabledToStr(activity, coic.isCommandQueueOOOExecEnabled), 0, idx++);
					addListItem(activity.getString(R.string.devices_page_command_queue_profiling), HelperClass.enabledToStr(activity, coic.isCommandQueueProfilingEnabled), 0, idx++);
					addListItem(activity.getString(R.string.devices_page_compiler_avail), HelperClass.yesToStr(activity, coic.isCompilerAvailable), 0, idx++);
					addListItem(activity.getString(R.string.devices_page_error_correction), HelperClass.supportedToStr(activity, coic.isErrorCorrSupported), 0, idx++);
					addListItem(activity.getString(R.string.devices_page_images), HelperClass.supportedToStr(activity, coic.isImagesSupported), 0, idx++);
					addListItem(activity.getString(R.string.devices_page_kernel_exec), HelperClass.supportedToStr(activity, coic.isKernelExecSupported), 0, idx++);
					addListItem(activity.getString(R.string.devices_page_linker_avail), HelperClass.yesToStr(activity, coic.isLinkerAvailable), 0, idx++);
					addListItem(activity.getString(R.string.devices_page_little_endian_dev), HelperClass.yesToStr(activity, coic.isLittleEndianDev), 0, idx++);
					addListItem(activity.getString(R.string.devices_page_native_kernel_exec), HelperClass.supportedToStr(activity, coic.isNativeKernelExecSupported), 0, idx++);
					addListItem(activity.getString(R.string.devices_page_svm_atomics), HelperClass.supportedToStr(activity, coic.isSVMAtomicsSupported), 0, idx++);
					addListItem(activity.getString(R.string.devices_page_svm_coarse_grain_buffer), HelperClass.supportedToStr(activity, coic.isSVMCoarseGrainBufferSupported), 0, idx++);
					addListItem(activity.getString(R.string.devices_page_svm_fine_grain_buffer), HelperClass.supportedToStr(activity, coic.isSVMFineGrainBufferSupported), 0, idx++);
					addListItem(activity.getString(R.string.devices_page_svm_fine_grain_system), HelperClass.supportedToStr(activity, coic.isSVMFineGrainSystemSupported), 0, idx++);
					addListItem(activity.getString(R.string.devices_page_unified_memory), HelperClass.yesToStr(activity, coic.isUnifiedMem), 0, idx++);

					// The extension list is trimmed, and every space is replaced with a newline so
					// that each extension sits on its own line. The row uses item type 2003. For
					// example, "cl_khr_fp16 cl_khr_icd" becomes two lines.
					if ((coic.devExtensions != null) && (coic.devExtensions.length() > 0))
						addListItem(activity.getString(R.string.devices_page_opencl_extensions), coic.devExtensions.trim().replace(" ", "\n"), 2003, idx++);

					// clFound is set once per device that returned data, so one successful probe
					// among the sixteen is enough.
					clFound = true;
					sectionFound = true;
				}
			}
		}

		// CUDA devices; detection stops at the first device that isn't found
		for (int dev = 0; dev < 4; dev++)
		{
			// A null result ends the CUDA probing outright with break, unlike the OpenCL and
			// Vulkan loops, which continue. An index after a missing one is never tried, and at
			// most four are probed.
			SysInfo.CUDAInfoClass cuic = SysInfo.detectCUDAInfo(dev);
			if (cuic == null)
				break;

			// A missing name becomes the empty string and the title then gets no suffix. The name
			// row below is still added even when the name is empty, which differs from the OpenCL
			// and Vulkan blocks.
			String devName = "";
			if ((cuic.devName != null) && (cuic.devName.length() > 0)) devName = cuic.devName.trim();
			String devTitle = "";
			if (devName.length() > 0) devTitle = " - " + devName;

			addListItem(activity.getString(R.string.devices_page_cuda_device) + devTitle, "", (firstItem) ? (2020) : (2019), 0);
			firstItem = false;
			idx = 1;

			addListItem(activity.getString(R.string.devices_page_device_name), devName, 0, idx++);

			// The PCI location is not shown for GK20A / GM20B
			if (!devName.equals("GK20A") && !devName.equals("GM20B"))
			{
				// If both the domain and bus IDs are valid, the row shows "domain / bus / device",
				// for example "0 / 1 / 0". If only the bus ID is valid, it shows "bus / device".
				// If the bus ID is invalid, no row is added whatever the domain flag says, which
				// is why the middle branch is empty.
				if (cuic.pciDomainIDValid && cuic.pciIDValid)
					addListItem(activity.getString(R.string.devices_page_pci_domain_bus_dev),
							String.format("%d / %d / %d",
								cuic.pciDomainID,
								cuic.pciBusID,
								cuic.pciDevID),
							0, idx++);
				else if (!cuic.pciIDValid) {  }
				else  // domainID not valid
					addListItem(activity.getString(R.string.devices_page_pci_bus_dev),
							String.format("%d / %d",
								cuic.pciBusID,
								cuic.pciDevID),
							0, idx++);
			}

			// The clock value is divided by 1000 with integer division before the MHz unit is
			// added, so 1480500 shows "1480" and the remainder is dropped.
			if (cuic.clockRate > 0)
				addListItem(activity.getString(R.string.devices_page_clock_rate),
						String.format("%d %s",
							cuic.clockRate / 1000,
							activity.getString(R.string.unit_mhz)),
						0, idx++);

			if (cuic.asyncEngines > 0)
				addListItem(activity.getString(R.string.devices_page_async_engines),
						String.format("%d", cuic.asyncEngines),
						0, idx++);

			if (cuic.mpCount > 0)
			{
				addListItem(activity.getString(R.string.devices_page_multiprocessors),
						String.format("%d", cuic.mpCount),
						0, idx++);

				// The cores-per-multiprocessor value is looked up from the compute capability and
				// is called twice. The cores row appears only when the lookup is positive and sits
				// inside the mpCount check, so it needs a positive multiprocessor count too.
				// Example: 20 multiprocessors at 128 each gives 2560.
				if (SysInfo.nVIDIACoresPerSMByCC(cuic.computeCapMaj, cuic.computeCapMin) > 0)
					addListItem(activity.getString(R.string.devices_page_cores),
							String.format("%d",
								cuic.mpCount * SysInfo.nVIDIACoresPerSMByCC(cuic.computeCapMaj, cuic.computeCapMin)),
							0, idx++);
			}

			// The L2 cache row uses the CPU page's label text and the shared byte formatter.
			if (cuic.l2CacheSize > 0)
				addListItem(activity.getString(R.string.cpu_page_l2_cache),
						HelperClass.longBytesToKBMBGB(activity, cuic.l2CacheSize),
						0, idx++);

			if (cuic.maxThreadsPerMP > 0)
				addListItem(activity.getString(R.string.devices_page_max_threads_per_mp),
						String.format("%d", cuic.maxThreadsPerMP),
						0, idx++);

			if (cuic.maxThreadsPerBlock > 0)
				addListItem(activity.getString(R.string.devices_page_max_threads_per_block),
						String.format("%d", cuic.maxThreadsPerBlock),
						0, idx++);

			if (cuic.maxRegsPerBlock > 0)
				addListItem(activity.getString(R.string.devices_page_max_regs_per_block),
						String.format("%d", cuic.maxRegsPerBlock),
						0, idx++);

			if (cuic.max32BitRegPerMP > 0)
				addListItem(activity.getString(R.string.devices_page_max_32bit_regs_per_mp),
						String.format("%d", cuic.max32BitRegPerMP),
						0, idx++);

			if (cuic.maxMillionInstrPerKernel > 0)
				addListItem(activity.getString(R.string.devices_page_max_instr_per_kernel),
						String.format("%d %s", cuic.maxMillionInstrPerKernel, activity.getString(R.string.unit_million)),
						0, idx++);

			if (cuic.warpSize > 0)
				addListItem(activity.getString(R.string.devices_page_warp_size),
						String.format("%d %s", cuic.warpSize, activity.getString(R.string.unit_threads)),
						0, idx++);

			// Block and grid sizes need all three axes positive. They are joined with the resource
			// separator, for example "1024 <sep> 1024 <sep> 64".
			if ((cuic.maxBlockSize_X > 0) && (cuic.maxBlockSize_Y > 0) && (cuic.maxBlockSize_Z > 0))
				addListItem(activity.getString(R.string.devices_page_max_block_size),
						String.format("%d %s %d %s %d",
							cuic.maxBlockSize_X,
							activity.getString(R.string.resolution_x_separator),
							cuic.maxBlockSize_Y,
							activity.getString(R.string.resolution_x_separator),
							cuic.maxBlockSize_Z),
						0, idx++);

			if ((cuic.maxGridSize_X > 0) && (cuic.maxGridSize_Y > 0) && (cuic.maxGridSize_Z > 0))
				addListItem(activity.getString(R.string.devices_page_max_grid_size),
						String.format("%d %s %d %s %d",
							cuic.maxGridSize_X,
							activity.getString(R.string.resolution_x_separator),
							cuic.maxGridSize_Y,
							activity.getString(R.string.resolution_x_separator),
							cuic.maxGridSize_Z),
						0, idx++);

			// Texture, layered texture and surface limits follow one pattern: single values are
			// printed with %d, and two- or three-sided sizes are joined with the separator and
			// need every side positive.
			if (cuic.max1DTextureWidth > 0)
				addListItem(activity.getString(R.string.devices_page_max_1d_texture_width),
						String.format("%d", cuic.max1DTextureWidth),
						0, idx++);

			if ((cuic.max2DTextureWidth > 0) && (cuic.max2DTextureHeight > 0))
				addListItem(activity.getString(R.string.devices_page_max_2d_texture_size),
						String.format("%d %s %d",
							cuic.max2DTextureWidth,
							activity.getString(R.string.resolution_x_separator),
							cuic.max2DTextureHeight),
						0, idx++);

			if ((cuic.max3DTextureWidth > 0) && (cuic.max3DTextureHeight > 0) && (cuic.max3DTextureDepth > 0))
				addListItem(activity.getString(R.string.devices_page_max_3d_texture_size),
						String.format("%d %s %d %s %d",
							cuic.max3DTextureWidth,
							activity.getString(R.string.resolution_x_separator),
							cuic.max3DTextureHeight,
							activity.getString(R.string.resolution_x_separator),
							cuic.max3DTextureDepth),
						0, idx++);

			if (cuic.max1DLinearTextureWidth > 0)
				addListItem(activity.getString(R.string.devices_page_max_1d_lin_texture_width),
						String.format("%d", cuic.max1DLinearTextureWidth),
						0, idx++);

			if ((cuic.max2DLinearTextureWidth > 0) && (cuic.max2DLinearTextureHeight > 0))
				addListItem(activity.getString(R.string.devices_page_max_2d_lin_texture_size),
						String.format("%d %s %d",
							cuic.max2DLinearTextureWidth,
							activity.getString(R.string.resolution_x_separator),
							cuic.max2DLinearTextureHeight),
						0, idx++);

			// The 2D linear texture pitch is a byte amount, so it goes through the byte formatter
			// rather than %d.
			if (cuic.max2DLinearTexturePitch > 0)
				addListItem(activity.getString(R.string.devices_page_max_2d_lin_texture_pitch),
						HelperClass.longBytesToKBMBGB(activity, cuic.max2DLinearTexturePitch),
						0, idx++);

			if (cuic.max1DLayeredTextureWidth > 0)
				addListItem(activity.getString(R.string.devices_page_max_1d_lay_texture_width),
						String.format("%d", cuic.max1DLayeredTextureWidth),
						0, idx++);

			if (cuic.max1DLayeredTextureLayers > 0)
				addListItem(activity.getString(R.string.devices_page_max_1d_lay_texture_layers),
						String.format("%d", cuic.max1DLayeredTextureLayers),
						0, idx++);

			if (cuic.maxMipmapped1DTextureWidth > 0)
				addListItem(activity.getString(R.string.devices_page_max_mipmap_1d_texture_width),
						String.format("%d", cuic.maxMipmapped1DTextureWidth),
						0, idx++);

			if ((cuic.maxMipmapped2DTextureWidth > 0) && (cuic.maxMipmapped2DTextureHeight > 0))
				addListItem(activity.getString(R.string.devices_page_max_mipmap_2d_texture_size),
						String.format("%d %s %d",
							cuic.maxMipmapped2DTextureWidth,
							activity.getString(R.string.resolution_x_separator),
							cuic.maxMipmapped2DTextureHeight),
						0, idx++);

			// The cubemap limits hold one edge length, which is printed twice to show a square, so
			// 16384 gives "16384 <sep> 16384".
			if (cuic.maxCubemapTextureWidthHeight > 0)
				addListItem(activity.getString(R.string.devices_page_max_cubemap_texture_size),
						String.format("%d %s %d",
							cuic.maxCubemapTextureWidthHeight,
							activity.getString(R.string.resolution_x_separator),
							cuic.maxCubemapTextureWidthHeight),
						0, idx++);

			if (cuic.maxCubemapLayeredTextureWidthHeight > 0)
				addListItem(activity.getString(R.string.devices_page_max_cubemap_lay_texture_size),
						String.format("%d %s %d",
							cuic.maxCubemapLayeredTextureWidthHeight,
							activity.getString(R.string.resolution_x_separator),
							cuic.maxCubemapLayeredTextureWidthHeight),
						0, idx++);

			if (cuic.maxCubemapLayeredTextureLayers > 0)
				addListItem(activity.getString(R.string.devices_page_max_cubemap_lay_texture_layers),
						String.format("%d", cuic.maxCubemapLayeredTextureLayers),
						0, idx++);

			if ((cuic.maxTextureArrayWidth > 0) && (cuic.maxTextureArrayHeight > 0))
				addListItem(activity.getString(R.string.devices_page_max_texture_array_size),
						String.format("%d %s %d",
							cuic.maxTextureArrayWidth,
							activity.getString(R.string.resolution_x_separator),
							cuic.maxTextureArrayHeight),
						0, idx++);

			if (cuic.maxTextureArraySlices > 0)
				addListItem(activity.getString(R.string.devices_page_max_texture_array_slices),
						String.format("%d", cuic.maxTextureArraySlices),
						0, idx++);

			if (cuic.max1DSurfaceWidth > 0)
				addListItem(activity.getString(R.string.devices_page_max_1d_surface_width),
						String.format("%d", cuic.max1DSurfaceWidth),
						0, idx++);

			if ((cuic.max2DSurfaceWidth > 0) && (cuic.max2DSurfaceHeight > 0))
				addListItem(activity.getString(R.string.devices_page_max_2d_surface_size),
						String.format("%d %s %d",
							cuic.max2DSurfaceWidth,
							activity.getString(R.string.resolution_x_separator),
							cuic.max2DSurfaceHeight),
						0, idx++);

			if ((cuic.max3DSurfaceWidth > 0) && (cuic.max3DSurfaceHeight > 0) && (cuic.max3DSurfaceDepth > 0))
				addListItem(activity.getString(R.string.devices_page_max_3d_surface_size),
						String.format("%d %s %d %s %d",
							cuic.max3DSurfaceWidth,
							activity.getString(R.string.resolution_x_separator),
							cuic.max3DSurfaceHeight,
							activity.getString(R.string.resolution_x_separator),
							cuic.max3DSurfaceDepth),
						0, idx++);

			if (cuic.max1DLayeredSurfaceWidth > 0)
				addListItem(activity.getString(R.string.devices_page_max_1d_lay_surface_width),
						String.format("%d", cuic.max1DLayeredSurfaceWidth),
						0, idx++);

			if (cuic.max1DLayeredSurfaceLayers > 0)
				addListItem(activity.getString(R.string.devices_page_max_1d_lay_surface_layers),
						String.format("%d", cuic.max1DLayeredSurfaceLayers),
						0, idx++);

			if ((cuic.max2DLayeredSurfaceWidth > 0) && (cuic.max2DLayeredSurfaceHeight > 0))
				addListItem(activity.getString(R.string.devices_page_max_2d_lay_surface_size),
						String.format("%d %s %d",
							cuic.max2DLayeredSurfaceWidth,
							activity.getString(R.string.resolution_x_separator),
							cuic.max2DLayeredSurfaceHeight),
						0, idx++);

			if (cuic.max2DLayeredSurfaceLayers > 0)
				addListItem(activity.getString(R.string.devices_page_max_2d_lay_surface_layers),
						String.format("%d", cuic.max2DLayeredSurfaceLayers),
						0, idx++);

			String computeMode = null;
			switch (cuic.computeMode)
			{
				// Compute mode values 0, 1 and 2 map to the default, exclusive and prohibited
				// labels. Any other value leaves computeMode null, and the check after the switch
				// then skips the row.
				case 0:  computeMode = activity.getString(R.string.devices_page_computemode_default); break;
				case 1:  computeMode = activity.getString(R.string.devices_page_computemode_exclusive); break;
				case 2:  computeMode = activity.getString(R.string.devices_page_computemode_prohibited); break;
				default:  computeMode = null; break;
			}
			if ((computeMode != null) && (computeMode.length() > 0))
				addListItem(activity.getString(R.string.devices_page_compute_mode), computeMode, 0, idx++);

			// The compute capability is shown when either part is positive. Major 6 with minor 1
			// prints "6.1", and 0 and 0 hide the row.
			if ((cuic.computeCapMaj > 0) || (cuic.computeCapMin > 0))
				addListItem(activity.getString(R.string.devices_page_compute_capability),
						String.format("%d.%d", cuic.computeCapMaj, cuic.computeCapMin),
						0, idx++);

			if  ((cuic.cudaLib != null) && (cuic.cudaLib.length() > 0))
				addListItem(activity.getString(R.string.devices_page_cuda_library), cuic.cudaLib.trim(), 0, idx++);

			// The memory clock is scaled the same way as the core clock: integer division by 1000
			// and then the MHz unit.
			if (cuic.memClockRate > 0)
				addListItem(activity.getString(R.string.devices_page_mem_clock),
						String.format("%d %s", cuic.memClockRate/1000, activity.getString(R.string.unit_mhz)),
						0, idx++);

			if (cuic.globalMemBusWidth > 0)
				addListItem(activity.getString(R.string.devices_page_global_mem_bus_width),
						String.format("%d-bit", cuic.globalMemBusWidth),
						0, idx++);

			// Total memory, constant memory, shared memory limits, pitch and the alignments are
			// byte amounts, all shown through the byte formatter when positive.
			if (cuic.totalMem > 0)
				addListItem(activity.getString(R.string.system_page_total_mem),
						HelperClass.longBytesToKBMBGB(activity, cuic.totalMem),
						0, idx++);

			if (cuic.totalConstantMemory > 0)
				addListItem(activity.getString(R.string.devices_page_total_constant_memory),
						HelperClass.longBytesToKBMBGB(activity, cuic.totalConstantMemory),
						0, idx++);

			if (cuic.maxSharedMemPerBlock > 0)
				addListItem(activity.getString(R.string.devices_page_max_shared_mem_per_block),
						HelperClass.longBytesToKBMBGB(activity, cuic.maxSharedMemPerBlock),
						0, idx++);

			if (cuic.maxSharedMemPerMP > 0)
				addListItem(activity.getString(R.string.devices_page_max_shared_mem_per_mp),
						HelperClass.longBytesToKBMBGB(activity, cuic.maxSharedMemPerMP),
						0, idx++);

			if (cuic.maxMemPitch > 0)
				addListItem(activity.getString(R.string.devices_page_max_mem_pitch),
						HelperClass.longBytesToKBMBGB(activity, cuic.maxMemPitch),
						0, idx++);

			if (cuic.textureAlign > 0)
				addListItem(activity.getString(R.string.devices_page_texture_alignment),
						HelperClass.longBytesToKBMBGB(activity, cuic.textureAlign),
						0, idx++);

			if (cuic.texturePitchAlignment > 0)
				addListItem(activity.getString(R.string.devices_page_texture_pitch_alignment),
						HelperClass.longBytesToKBMBGB(activity, cuic.texturePitchAlignment),
						0, idx++);

			if (cuic.surfaceAlignment > 0)
				addListItem(activity.getString(R.string.devices_page_surface_alignment),
						HelperClass.longBytesToKBMBGB(activity, cuic.surfaceAlignment),
						0, idx++);

			// These twenty-four flag rows are added for every CUDA device regardless of their
			// values. The last five use the literal intrinsic names as labels instead of resource
			// strings.
			addListItem(activity.getString(R.string.devices_page_32bit_fp_atomic_add), HelperClass.supportedToStr(activity, cuic.is32BitFPAtomicAddSupported), 0, idx++);
			addListItem(activity.getString(R.string.devices_page_32bit_int_atomic_ops), HelperClass.supportedToStr(activity, cuic.is32BitIntAtomicOpsSupported), 0, idx++);
			addListItem(activity.getString(R.string.devices_page_64bit_int_atomic_ops), HelperClass.supportedToStr(activity, cuic.is64BitIntAtomicOpsSupported), 0, idx++);
			addListItem(activity.getString(R.string.devices_page_caching_globals_in_l1_cache), HelperClass.supportedToStr(activity, cuic.isCachingGlobalsInL1Supported), 0, idx++);
			addListItem(activity.getString(R.string.devices_page_caching_locals_in_l1_cache), HelperClass.supportedToStr(activity, cuic.isCachingLocalsInL1Supported), 0, idx++);
			addListItem(activity.getString(R.string.devices_page_concurrent_kernel_exec), HelperClass.supportedToStr(activity, cuic.isConcurrentKernelExecSupported), 0, idx++);
			addListItem(activity.getString(R.string.devices_page_concurrent_mem_copy_exec), HelperClass.supportedToStr(activity, cuic.isConcurrentCopyExecSupported), 0, idx++);
			addListItem(activity.getString(R.string.devices_page_double_precision_fp), HelperClass.supportedToStr(activity, cuic.isDoublePrecFPSupported), 0, idx++);
			addListItem(activity.getString(R.string.devices_page_ecc), HelperClass.enabledToStr(activity, cuic.isECCEnabled), 0, idx++);
			addListItem(activity.getString(R.string.devices_page_funnel_shift), HelperClass.supportedToStr(activity, cuic.isFunnelShiftSupported), 0, idx++);
			addListItem(activity.getString(R.string.devices_page_host_mem_mapping), HelperClass.supportedToStr(activity, cuic.isHostMemMappingSupported), 0, idx++);
			addListItem(activity.getString(R.string.devices_page_integrated_dev), HelperClass.yesToStr(activity, cuic.isIntegDev), 0, idx++);
			addListItem(activity.getString(R.string.devices_page_managed_memory), HelperClass.supportedToStr(activity, cuic.isManagedMemSupported), 0, idx++);
			addListItem(activity.getString(R.string.devices_page_multi_gpu_board), HelperClass.yesToStr(activity, cuic.isMultiGPUBoard), 0, idx++);
			addListItem(activity.getString(R.string.devices_page_stream_priorities), HelperClass.supportedToStr(activity, cuic.isStreamPrioritiesSupported), 0, idx++);
			addListItem(activity.getString(R.string.devices_page_surface_functions), HelperClass.supportedToStr(activity, cuic.isSurfaceFunctionsSupported), 0, idx++);
			addListItem(activity.getString(R.string.devices_page_tcc_driver), HelperClass.yesToStr(activity, cuic.isTCCDriver), 0, idx++);
			addListItem(activity.getString(R.string.devices_page_unified_addressing), HelperClass.yesToStr(activity, cuic.isUnifiedAddr), 0, idx++);
			addListItem(activity.getString(R.string.devices_page_warp_vote_functions), HelperClass.supportedToStr(activity, cuic.isWarpVoteFuncsSupported), 0, idx++);
			addListItem("__ballot()", HelperClass.supportedToStr(activity, cuic.is__ballotSupported), 0, idx++);
			addListItem("__syncthreads_and()", HelperClass.supportedToStr(activity, cuic.is__syncthreads_andSupported), 0, idx++);
			addListItem("__syncthreads_count()", HelperClass.supportedToStr(activity, cuic.is__syncthreads_countSupported), 0, idx++);
			addListItem("__syncthreads_or()", HelperClass.supportedToStr(activity, cuic.is__syncthreads_orSupported), 0, idx++);
			addListItem("__threadfence_system()", HelperClass.supportedToStr(activity, cuic.is__threadfence_systemSupported), 0, idx++);

			cudaFound = true;
			sectionFound = true;
		}

		// Vulkan Devices
		for (int dev = 0; dev < 4; dev++)
		{
			// The debug log lines mark entry and a successful probe. Like OpenCL and unlike CUDA,
			// a null result only skips this index, and four indexes are always tried.
			Log.d("Vulkan", "*** 1 ***");
			SysInfo.VulkanInfoClass vlic = SysInfo.detectVulkanInfo(dev);
			if (vlic == null)
				continue;
			Log.d("Vulkan", "*** 2 ***");

			// The title suffix comes from the trimmed device name, as in the OpenCL block, and the
			// name is repeated as a detail row further down.
			String devTitle = "";
			if ((vlic.devName != null) && (vlic.devName.length() > 0)) devTitle = vlic.devName.trim();
			devTitle = devTitle.trim();
			if (devTitle.length() > 0) devTitle = " - " + devTitle;

			addListItem(activity.getString(R.string.devices_page_vulkan_device) + devTitle, "", (firstItem) ? (2020) : (2019), 0);
			firstItem = false;
			idx = 1;

			// Up to ten err rows are shown, each only when its string is non-empty. They use
			// literal labels and appear before the name row, so they sit directly under the device
			// title.
			if ((vlic.err1 != null) && (vlic.err1.length() > 0)) addListItem("err1", vlic.err1, 0, idx++);
			if ((vlic.err2 != null) && (vlic.err2.length() > 0)) addListItem("err2", vlic.err2, 0, idx++);
			if ((vlic.err3 != null) && (vlic.err3.length() > 0)) addListItem("err3", vlic.err3, 0, idx++);
			if ((vlic.err4 != null) && (vlic.err4.length() > 0)) addListItem("err4", vlic.err4, 0, idx++);
			if ((vlic.err5 != null) && (vlic.err5.length() > 0)) addListItem("err5", vlic.err5, 0, idx++);
			if ((vlic.err6 != null) && (vlic.err6.length() > 0)) addListItem("err6", vlic.err6, 0, idx++);
			if ((vlic.err7 != null) && (vlic.err7.length() > 0)) addListItem("err7", vlic.err7, 0, idx++);
			if ((vlic.err8 != null) && (vlic.err8.length() > 0)) addListItem("err8", vlic.err8, 0, idx++);
			if ((vlic.err9 != null) && (vlic.err9.length() > 0)) addListItem("err9", vlic.err9, 0, idx++);
			if ((vlic.err10 != null) && (vlic.err10.length() > 0)) addListItem("err10", vlic.err10, 0, idx++);

			if ((vlic.devName != null) && (vlic.devName.length() > 0))
				addListItem(activity.getString(R.string.devices_page_device_name), vlic.devName.trim(), 0, idx++);

			String devType = null;
			switch (vlic.devType)
			{
				// Type values 1 to 4 map to the integrated GPU, discrete GPU, virtual GPU and CPU
				// labels. Any other value, including 0, leaves devType null and adds no row.
				case 1: devType = activity.getString(R.string.devices_page_devtype_integrated_gpu); break;
				case 2: devType = activity.getString(R.string.devices_page_devtype_discrete_gpu); break;
				case 3: devType = activity.getString(R.string.devices_page_devtype_virtual_gpu); break;
				case 4: devType = activity.getString(R.string.devices_page_devtype_cpu); break;
				default: devType = null; break;
			}
			// The UUID row that follows is skipped only when both halves are zero. It prints the
			// bytes of devUUID1 and then devUUID2, each from lowest to highest, and masks with
			// 0xFF after every shift so a negative long still gives two hex digits. For example,
			// devUUID1 = 0x0807060504030201 starts the string "01-02-03-04-05-06-07-08".
			if ((devType != null) && (devType.length() > 0))
				addListItem(activity.getString(R.string.devices_page_device_type), devType, 0, idx++);

			// The 16-byte UUID is split across two long values, lowest byte first

			if ((vlic.devUUID1 != 0) || (vlic.devUUID2 != 0))
				addListItem(activity.getString(R.string.devices_page_device_uuid),
						String.format("%02X-%02X-%02X-%02X-%02X-%02X-%02X-%02X-%02X-%02X-%02X-%02X-%02X-%02X-%02X-%02X",
							(vlic.devUUID1     ) & 0xFF,
							(vlic.devUUID1 >>  8) & 0xFF,
							(vlic.devUUID1 >> 16) & 0xFF,
							(vlic.devUUID1 >> 24) & 0xFF,
							(vlic.devUUID1 >> 32) & 0xFF,
							(vlic.devUUID1 >> 40) & 0xFF,
							(vlic.devUUID1 >> 48) & 0xFF,
							(vlic.devUUID1 >> 56) & 0xFF,
							(vlic.devUUID2     ) & 0xFF,
							(vlic.devUUID2 >>  8) & 0xFF,
							(vlic.devUUID2 >> 16) & 0xFF,
							(vlic.devUUID2 >> 24) & 0xFF,
							(vlic.devUUID2 >> 32) & 0xFF,
							(vlic.devUUID2 >> 40) & 0xFF,
							(vlic.devUUID2 >> 48) & 0xFF,
							(vlic.devUUID2 >> 56) & 0xFF),
						0, idx++);

			// The ID row is shown when either value is non-zero. Each part is printed as eight
			// upper-case hex digits, so 0x1234 and 0x5678 give "00001234-00005678".
			if ((vlic.vendorID != 0) || (vlic.deviceID != 0))
				addListItem(activity.getString(R.string.devices_page_device_id), String.format("%08X-%08X", vlic.vendorID, vlic.deviceID), 0, idx++);

			if (vlic.memorySize > 0)
				addListItem(activity.getString(R.string.devices_page_mem_size), HelperClass.longBytesToKBMBGB(activity, vlic.memorySize), 0, idx++);

			if (vlic.max1DImageSize > 0)
				addListItem(activity.getString(R.string.devices_page_max_1d_image_size),
						String.format("%d", vlic.max1DImageSize),
						0, idx++);

			// The 2D, 3D and cube image limits each hold one edge length, which is repeated for
			// every side. They are joined with a literal "x" rather than the resource separator
			// used in the other groups. From here on, most labels are literal English strings.
			if (vlic.max2DImageSize > 0)
				addListItem(activity.getString(R.string.devices_page_max_2d_image_size),
						String.format("%d x %d", vlic.max2DImageSize, vlic.max2DImageSize),
						0, idx++);

			if (vlic.max3DImageSize > 0)
				addListItem(activity.getString(R.string.devices_page_max_3d_image_size),
						String.format("%d x %d x %d", vlic.max3DImageSize, vlic.max3DImageSize, vlic.max3DImageSize),
						0, idx++);

			if (vlic.maxCubeImageSize > 0)
				addListItem("Max Cube Image Size",
						String.format("%d x %d", vlic.maxCubeImageSize, vlic.maxCubeImageSize),
						0, idx++);

			if (vlic.maxImageLayers > 0)
				addListItem("Max Image Layers",
						String.format("%d", vlic.maxImageLayers),
						0, idx++);

			if (vlic.maxTexelBuffElements > 0)
				addListItem("Max Texel Buffer Elements",
						String.format("%d", vlic.maxTexelBuffElements),
						0, idx++);

			if (vlic.maxUniformBuffRange > 0)
				addListItem("Max Uniform Buffer Range",
						String.format("%d", vlic.maxUniformBuffRange),
						0, idx++);

			if (vlic.maxStorageBuffRange > 0)
				addListItem("Max Storage Buffer Range",
						String.format("%d", vlic.maxStorageBuffRange),
						0, idx++);

			// The push constant size, buffer image granularity and sparse address space size are
			// byte amounts, so they go through the byte formatter.
			if (vlic.maxPushConstSize > 0)
				addListItem("Max Push Constants Size",
						HelperClass.longBytesToKBMBGB(activity, vlic.maxPushConstSize),
						0, idx++);

			if (vlic.maxMemAllocCount > 0)
				addListItem("Max Memory Allocation Count",
						String.format("%d", vlic.maxMemAllocCount),
						0, idx++);

			if (vlic.maxSampAllocCount > 0)
				addListItem("Max Sampler Allocation Count",
						String.format("%d", vlic.maxSampAllocCount),
						0, idx++);

			if (vlic.bufferImgGranularity > 0)
				addListItem("Buffer Image Granularity",
						HelperClass.longBytesToKBMBGB(activity, vlic.bufferImgGranularity),
						0, idx++);

			if (vlic.sparseAddrSpaceSize > 0)
				addListItem("Sparse Address Space Size",
						HelperClass.longBytesToKBMBGB(activity, vlic.sparseAddrSpaceSize),
						0, idx++);

			// The descriptor, vertex, tessellation, geometry and fragment limits are plain counts
			// printed with %d, each only when positive.
			if (vlic.maxBoundDescrSets > 0)
				addListItem("Max Bound Descriptor Sets",
						String.format("%d", vlic.maxBoundDescrSets),
						0, idx++);

			if (vlic.maxPSDescrSamplers > 0)
				addListItem("Max Per-Stage Descriptor Samplers",
						String.format("%d", vlic.maxPSDescrSamplers),
						0, idx++);

			if (vlic.maxPSDescrUniformBuff > 0)
				addListItem("Max Per-Stage Descriptor Uniform Buffers",
						String.format("%d", vlic.maxPSDescrUniformBuff),
						0, idx++);

			if (vlic.maxPSDescrStorageBuff > 0)
				addListItem("Max Per-Stage Descriptor Storage Buffers",
						String.format("%d", vlic.maxPSDescrStorageBuff),
						0, idx++);

			if (vlic.maxPSDescrSampledImg > 0)
				addListItem("Max Per-Stage Descriptor Sampled Images",
						String.format("%d", vlic.maxPSDescrSampledImg),
						0, idx++);

			if (vlic.maxPSDescrStorageImg > 0)
				addListItem("Max Per-Stage Descriptor Storage Images",
						String.format("%d", vlic.maxPSDescrStorageImg),
						0, idx++);

			if (vlic.maxPSDescrInputAttach > 0)
				addListItem("Max Per-Stage Descriptor Input Attachments",
						String.format("%d", vlic.maxPSDescrInputAttach),
						0, idx++);

			if (vlic.maxPSRes > 0)
				addListItem("Max Per-Stage Resources",
						String.format("%d", vlic.maxPSRes),
						0, idx++);

			if (vlic.maxDescrSetSamplers > 0)
				addListItem("Max Descriptor Set Samplers",
						String.format("%d", vlic.maxDescrSetSamplers),
						0, idx++);

			if (vlic.maxDescrSetUniformBuff > 0)
				addListItem("Max Descriptor Set Uniform Buffers",
						String.format("%d", vlic.maxDescrSetUniformBuff),
						0, idx++);

			if (vlic.maxDescrSetUniformBuffDyn > 0)
				addListItem("Max Descriptor Set Dynamic Uniform Buffers",
						String.format("%d", vlic.maxDescrSetUniformBuffDyn),
						0, idx++);

			if (vlic.maxDescrSetStorageBuff > 0)
				addListItem("Max Descriptor Set Storage Buffers",
						String.format("%d", vlic.maxDescrSetStorageBuff),
						0, idx++);

			if (vlic.maxDescrSetStorageBuffDyn > 0)
				addListItem("Max Descriptor Set Dynamic Storage Buffers",
						String.format("%d", vlic.maxDescrSetStorageBuffDyn),
						0, idx++);

			if (vlic.maxDescrSetSampledImg > 0)
				addListItem("Max Descriptor Set Sampled Images",
						String.format("%d", vlic.maxDescrSetSampledImg),
						0, idx++);

			if (vlic.maxDescrSetStorageImg > 0)
				addListItem("Max Descriptor Set Storage Images",
						String.format("%d", vlic.maxDescrSetStorageImg),
						0, idx++);

			if (vlic.maxDescrSetInputAttach > 0)
				addListItem("Max Descriptor Set Input Attachments",
						String.format("%d", vlic.maxDescrSetInputAttach),
						0, idx++);

			if (vlic.maxVertexInputAttrib > 0)
				addListItem("Max Vertex Input Attributes",
						String.format("%d", vlic.maxVertexInputAttrib),
						0, idx++);

			if (vlic.maxVertexInputBindings > 0)
				addListItem("Max Vertex Input Bindings",
						String.format("%d", vlic.maxVertexInputBindings),
						0, idx++);

			if (vlic.maxVertexInputAttribOfs > 0)
				addListItem("MaxVertex Input Attribute Offset",
						String.format("%d", vlic.maxVertexInputAttribOfs),
						0, idx++);

			if (vlic.maxVertexInputBindingStride > 0)
				addListItem("Max Vertex Input Binding Stride",
						String.format("%d", vlic.maxVertexInputBindingStride),
						0, idx++);

			if (vlic.maxVertexOutputComp > 0)
				addListItem("Max Vertex Output Components",
						String.format("%d", vlic.maxVertexOutputComp),
						0, idx++);

			if (vlic.maxTessGenLevel > 0)
				addListItem("Max Tesselation Generation Level",
						String.format("%d", vlic.maxTessGenLevel),
						0, idx++);

			if (vlic.maxTessPatchSize > 0)
				addListItem("Max Tesselation Patch Size",
						String.format("%d", vlic.maxTessPatchSize),
						0, idx++);

			if (vlic.maxTessCtrlPerVertexInputComp > 0)
				addListItem("Max Tesselation Control Per-Vertex Input Components",
						String.format("%d", vlic.maxTessCtrlPerVertexInputComp),
						0, idx++);

			if (vlic.maxTessCtrlPerVertexOutputComp > 0)
				addListItem("Max Tesselation Control Per-Vertex Output Components",
						String.format("%d", vlic.maxTessCtrlPerVertexOutputComp),
						0, idx++);

			if (vlic.maxTessCtrlPerPatchOutputComp > 0)
				addListItem("Max Tesselation Control Per-Patch Output Components",
						String.format("%d", vlic.maxTessCtrlPerPatchOutputComp),
						0, idx++);

			if (vlic.maxTessCtrlTotalOutputComp > 0)
				addListItem("Max Tesselation Control Total Output Components",
						String.format("%d", vlic.maxTessCtrlTotalOutputComp),
						0, idx++);

			if (vlic.maxTessEvalInputComp > 0)
				addListItem("Max Tesselation Evaluation Input Components",
						String.format("%d", vlic.maxTessEvalInputComp),
						0, idx++);

			if (vlic.maxTessEvalOutputComp > 0)
				addListItem("Max Tesselation Evaluation Output Components",
						String.format("%d", vlic.maxTessEvalOutputComp),
						0, idx++);

			if (vlic.maxGeometryShaderInvoc > 0)
				addListItem("Max Geometry Shader Invocations",
						String.format("%d", vlic.maxGeometryShaderInvoc),
						0, idx++);

			if (vlic.maxGeometryInputComp > 0)
				addListItem("Max Geometry Input Components",
						String.format("%d", vlic.maxGeometryInputComp),
						0, idx++);

			if (vlic.maxGeometryOutputComp > 0)
				addListItem("Max Geometry Output Components",
						String.format("%d", vlic.maxGeometryOutputComp),
						0, idx++);

			if (vlic.maxGeometryOutputVertices > 0)
				addListItem("Max Geometry Output Vertices",
						String.format("%d", vlic.maxGeometryOutputVertices),
						0, idx++);

			if (vlic.maxGeometryTotalOutputComp > 0)
				addListItem("Max Geometry Total Output Components",
						String.format("%d", vlic.maxGeometryTotalOutputComp),
						0, idx++);

			if (vlic.maxFragmentInputComp > 0)
				addListItem("Max Fragment Input Components",
						String.format("%d", vlic.maxFragmentInputComp),
						0, idx++);

			if (vlic.maxFragmentOutputAttach > 0)
				addListItem("Max Fragment Output Attachments",
						String.format("%d", vlic.maxFragmentOutputAttach),
						0, idx++);

			if (vlic.maxFragmentDualSrcAttach > 0)
				addListItem("Max Fragment DualSrc Attachments",
						String.format("%d", vlic.maxFragmentDualSrcAttach),
						0, idx++);

			if (vlic.maxFragmentCombinedOutputRes > 0)
				addListItem("Max Fragment Combined Output Resources",
						String.format("%d", vlic.maxFragmentCombinedOutputRes),
						0, idx++);

			if (vlic.maxCompSharedMemSize > 0)
				addListItem("Max Compute Shared Memory Size",
						HelperClass.longBytesToKBMBGB(activity, vlic.maxCompSharedMemSize),
						0, idx++);

			// The work group count and size each need all three axes positive and are printed in
			// the "X: 65535, Y: 65535, Z: 65535" form.
			if ((vlic.maxCompWorkGroupCount_X > 0) && (vlic.maxCompWorkGroupCount_Y > 0) && (vlic.maxCompWorkGroupCount_Z > 0))
				addListItem("Max Compute Work Group Count",
						String.format("X: %d, Y: %d, Z: %d",
							vlic.maxCompWorkGroupCount_X, vlic.maxCompWorkGroupCount_Y, vlic.maxCompWorkGroupCount_Z),
						0, idx++);

			if (vlic.maxCompWorkGroupInvoc > 0)
				addListItem("Max Compute Work Group Invocations",
						String.format("%d", vlic.maxCompWorkGroupInvoc),
						0, idx++);

			if ((vlic.maxCompWorkGroupSize_X > 0) && (vlic.maxCompWorkGroupSize_Y > 0) && (vlic.maxCompWorkGroupSize_Z > 0))
				addListItem("Max Compute Work Group Size",
						String.format("X: %d, Y: %d, Z: %d",
							vlic.maxCompWorkGroupSize_X, vlic.maxCompWorkGroupSize_Y, vlic.maxCompWorkGroupSize_Z),
						0, idx++);
			if (vlic.subPixelPrecBits > 0)
				addListItem("Subpixel Precision Bits",
						String.format("%d", vlic.subPixelPrecBits),
						0, idx++);

			if (vlic.subTexelPrecBits > 0)
				addListItem("Subtexel Precision Bits",
						String.format("%d", vlic.subTexelPrecBits),
						0, idx++);

			if (vlic.mipmapPrecBits > 0)
				addListItem("Mipmap Precision Bits",
						String.format("%d", vlic.mipmapPrecBits),
						0, idx++);

			// The draw index limits are printed with %d when positive, so very large unsigned
			// limits depend on how the probe stored them.
			if (vlic.maxDrawIndexedIndexVal > 0)
				addListItem("Max Draw Indexed Index Value",
						String.format("%d", vlic.maxDrawIndexedIndexVal),
						0, idx++);

			if (vlic.maxDrawIndirectCount > 0)
				addListItem("Max Draw Indirect Count",
						String.format("%d", vlic.maxDrawIndirectCount),
						0, idx++);

			// The LOD bias is printed with six decimals and has no positivity check, so a zero or
			// negative bias still produces a row.
			addListItem("Max Sampler LOD Bias", String.format("%.6f", vlic.maxSampLodBias), 0, idx++);  // is floating point

			if (vlic.maxSampAnisotropy > 0.0f)
				addListItem("Max Sampler Anisotropy", String.format("%.6f", vlic.maxSampAnisotropy), 0, idx++);

			// The viewport count and size need positive values. The bounds range after them is
			// always printed, for example "-8192.000000 ... 8191.000000".
			if (vlic.maxViewports > 0)
				addListItem("Max Viewports",
						String.format("%d", vlic.maxViewports),
						0, idx++);

			if ((vlic.maxViewportWidth > 0) && (vlic.maxViewportHeight > 0))
				addListItem("Max Viewport Size",
						String.format("%d x %d", vlic.maxViewportWidth, vlic.maxViewportHeight),
						0, idx++);

			addListItem("Viewport Bounds Range",
					String.format("%.6f ... %.6f",
						vlic.viewportBoundsRange_Min, vlic.viewportBoundsRange_Max),
					0, idx++);

			if (vlic.viewportSubPixelBits > 0)
				addListItem("Viewport Subpixel Bits",
						String.format("%d", vlic.viewportSubPixelBits),
						0, idx++);

			// The minimum map and buffer offset alignments are byte amounts, shown through the
			// byte formatter when positive.
			if (vlic.minMemMapAlign > 0)
				addListItem("Min Memory Map Alignment",
						HelperClass.longBytesToKBMBGB(activity, vlic.minMemMapAlign),
						0, idx++);

			if (vlic.minTexelBuffOfsAlign > 0)
				addListItem("Min Texel Buffer Offset Alignment",
						HelperClass.longBytesToKBMBGB(activity, vlic.minTexelBuffOfsAlign),
						0, idx++);

			if (vlic.minUniformBuffOfsAlign > 0)
				addListItem("Min Uniform Buffer Offset Alignment",
						HelperClass.longBytesToKBMBGB(activity, vlic.minUniformBuffOfsAlign),
						0, idx++);

			if (vlic.minStorageBuffOfsAlign > 0)
				addListItem("Min Storage Buffer Offset Alignment",
						HelperClass.longBytesToKBMBGB(activity, vlic.minStorageBuffOfsAlign),
						0, idx++);

			// The texel and gather offset pairs are signed and always printed, for example "-8 /
			// 7". The interpolation offsets are printed the same way but with six decimals.
			addListItem("Min / Max Texel Offset",
					String.format("%d / %d", vlic.minTexelOfs, vlic.maxTexelOfs),
					0, idx++);  // signed integer

			addListItem("Min / Max Texel Gather Offset",
					String.format("%d / %d", vlic.minTexelGatherOfs, vlic.maxTexelGatherOfs),
					0, idx++);  // signed integer

			addListItem("Min / Max Interpolation Offset",
					String.format("%.6f / %.6f", vlic.minInterpolOfs, vlic.maxInterpolOfs),
					0, idx++);  // signed floating point values

			if (vlic.subPixelInterpolOfsBits > 0)
				addListItem("Subpixel Interpolation Offset Bits",
						String.format("%d", vlic.subPixelInterpolOfsBits),
						0, idx++);

			// The framebuffer size needs both sides positive and is printed with a literal "x".
			// The layer count needs to be positive.
			if ((vlic.maxFramebuffWidth > 0) && (vlic.maxFramebuffHeight > 0))
				addListItem("Max Framebuffer Size",
						String.format("%d x %d", vlic.maxFramebuffWidth, vlic.maxFramebuffHeight),
						0, idx++);

			if (vlic.maxFramebuffLayers > 0)
				addListItem("Max Framebuffer Layers",
						String.format("%d", vlic.maxFramebuffLayers),
						0, idx++);

			// Sample counts are shown as raw sample count bit masks

			addListItem("Framebuffer Color Sample Counts",
					String.format("0x%08X", vlic.framebuffColorSampleCounts),
					0, idx++);

			// Each sample count mask is printed as 0x with eight hex digits, and the row is added
			// even when the mask is zero. A mask of 15 shows "0x0000000F".
			addListItem("Framebuffer Depth Sample Counts",
					String.format("0x%08X", vlic.framebuffDepthSampleCounts),
					0, idx++);

			addListItem("Framebuffer Stencil Sample Counts",
					String.format("0x%08X", vlic.framebuffStencilSampleCounts),
					0, idx++);

			addListItem("Framebuffer No Attachments Sample Counts",
					String.format("0x%08X", vlic.framebuffNoAttachSampleCounts),
					0, idx++);

			// The colour attachment limit and the sample mask word count are positive-only rows
			// placed among the always-shown mask rows.
			if (vlic.maxColorAttach > 0)
				addListItem("Max Color Attachments",
						String.format("%d", vlic.maxColorAttach),
						0, idx++);

			addListItem("Sampled Image Color Sample Counts",
					String.format("0x%08X", vlic.sampledImgColorSampleCounts),
					0, idx++);

			addListItem("Sampled Image Integer Sample Counts",
					String.format("0x%08X", vlic.sampledImgIntegerSampleCounts),
					0, idx++);

			addListItem("Sampled Image Depth Sample Counts",
					String.format("0x%08X", vlic.sampledImgDepthSampleCounts),
					0, idx++);

			addListItem("Sampled Image Stencil Sample Counts",
					String.format("0x%08X", vlic.sampledImgStencilSampleCounts),
					0, idx++);

			addListItem("Storage Image Sample Counts",
					String.format("0x%08X", vlic.storageImgSampleCounts),
					0, idx++);

			if (vlic.maxSampleMaskWords > 0)
				addListItem("Max Sample Mask Words",
						String.format("%d", vlic.maxSampleMaskWords),
						0, idx++);

			// The timestamp period is a float printed with six decimals and the nanosecond unit,
			// and only when it is strictly positive.
			if (vlic.timestampPeriod > 0.0f)
				addListItem("Timestamp Period",
						String.format("%.6f %s", vlic.timestampPeriod, activity.getString(R.string.unit_ns)),
						0, idx++);

			// The clip, cull and combined distance limits and the queue priority count are plain
			// counts, each shown when positive.
			if (vlic.maxClipDist > 0)
				addListItem("Max Clip Distances",
						String.format("%d", vlic.maxClipDist),
						0, idx++);

			if (vlic.maxCullDist > 0)
				addListItem("Max Cull Distances",
						String.format("%d", vlic.maxCullDist),
						0, idx++);

			if (vlic.maxCombClipAndCullDist > 0)
				addListItem("Max Combined Clip and Cull Distances",
						String.format("%d", vlic.maxCombClipAndCullDist),
						0, idx++);

			if (vlic.discreteQueuePriorities > 0)
				addListItem("Discrete Queue Priorities",
						String.format("%d", vlic.discreteQueuePriorities),
						0, idx++);

			// The point size and line width ranges are always printed with six decimals. Their
			// granularities below are printed only when positive.
			addListItem("Point Size Range",
					String.format("%.6f ... %.6f",
						vlic.pointSizeRange_Min, vlic.pointSizeRange_Max),
					0, idx++);  // floating point values

			addListItem("Line Width Range",
					String.format("%.6f ... %.6f",
						vlic.lineWidthRange_Min, vlic.lineWidthRange_Max),
					0, idx++);  // floating point values

			if (vlic.pointSizeGranul > 0.0f)
				addListItem("Point Size Granularity",
						String.format("%.6f", vlic.pointSizeGranul),
						0, idx++);  // floating point value

			if (vlic.lineWidthGranul > 0.0f)
				addListItem("Line Width Granularity",
						String.format("%.6f", vlic.lineWidthGranul),
						0, idx++);  // floating point value

			// The copy alignments and the non-coherent atom size are byte amounts and go through
			// the byte formatter.
			if (vlic.optimBufCopyOfsAlign > 0)
				addListItem("Optimal Buffer Copy Offset Alignment",
						HelperClass.longBytesToKBMBGB(activity, vlic.optimBufCopyOfsAlign),
						0, idx++);

			if (vlic.optimBufCopyRowPitchAlign > 0)
				addListItem("Optimal Buffer Copy Row Pitch Alignment",
						HelperClass.longBytesToKBMBGB(activity, vlic.optimBufCopyRowPitchAlign),
						0, idx++);

			if (vlic.nonCohAtomSize > 0)
				addListItem("Non-Coherent Atom Size",
						HelperClass.longBytesToKBMBGB(activity, vlic.nonCohAtomSize),
						0, idx++);

			// The driver and API versions are both decoded by vulkanVerToStr with the same bit
			// layout, and a zero value skips the row.
			if (vlic.drvVer > 0)
				addListItem(activity.getString(R.string.devices_page_driver_version), vulkanVerToStr(vlic.drvVer), 0, idx++);

			if (vlic.apiVer > 0)
				addListItem(activity.getString(R.string.devices_page_api_version), vulkanVerToStr(vlic.apiVer), 0, idx++);

			// The library path is shown trimmed, like the OpenCL and CUDA library rows, when it is
			// non-null and non-empty.
			if ((vlic.vulkanLib != null) && (vlic.vulkanLib.length() > 0))
				addListItem(activity.getString(R.string.devices_page_vulkan_library), vlic.vulkanLib.trim(), 0, idx++);

			// These sixty-three feature rows are added for every Vulkan device whatever their
			// values. Most use the supported wording. The sparse residency property rows, standard
			// sample locations and strict lines use the yes wording instead.
			addListItem("Alpha To One", HelperClass.supportedToStr(activity, vlic.isAlphaToOne), 0, idx++);
			addListItem("Anisotropic Filtering", HelperClass.supportedToStr(activity, vlic.isSamplerAnisotropy), 0, idx++);
			addListItem("ASTC LDR Texture Compression", HelperClass.supportedToStr(activity, vlic.isTextureComprASTC_LDR), 0, idx++);
			addListItem("BC Texture Compression", HelperClass.supportedToStr(activity, vlic.isTextureComprBC), 0, idx++);
			addListItem("Depth Bias Clamping", HelperClass.supportedToStr(activity, vlic.isDepthBiasClamp), 0, idx++);
			addListItem("Depth Bounds Tests", HelperClass.supportedToStr(activity, vlic.isDepthBounds), 0, idx++);
			addListItem("Depth Clamping", HelperClass.supportedToStr(activity, vlic.isDepthClamp), 0, idx++);
			addListItem("Draw Indirect First Instance", HelperClass.supportedToStr(activity, vlic.isDrawIndirectFirstInst), 0, idx++);
			addListItem("Dual Source Blend Operations", HelperClass.supportedToStr(activity, vlic.isDualSrcBlend), 0, idx++);
			addListItem("ETC2 and EAC Texture Compression", HelperClass.supportedToStr(activity, vlic.isTextureComprETC2), 0, idx++);
			addListItem("Fragment Stores and Atomics", HelperClass.supportedToStr(activity, vlic.isFragmentStoresAndAtomics), 0, idx++);
			addListItem("Full Draw Index Uint32", HelperClass.supportedToStr(activity, vlic.isFullDrawIndexUint32), 0, idx++);
			addListItem("Geometry Shader", HelperClass.supportedToStr(activity, vlic.isGeometryShader), 0, idx++);
			addListItem("Image Cube Array", HelperClass.supportedToStr(activity, vlic.isImgCubeArray), 0, idx++);
			addListItem("Independent Blend", HelperClass.supportedToStr(activity, vlic.isIndependentBlend), 0, idx++);
			addListItem("Inherited Queries", HelperClass.supportedToStr(activity, vlic.isInheritedQueries), 0, idx++);
			addListItem("Large Points", HelperClass.supportedToStr(activity, vlic.isLargePoints), 0, idx++);
			addListItem("Logic Operations", HelperClass.supportedToStr(activity, vlic.isLogicOp), 0, idx++);
			addListItem("Multi-Draw Indirect", HelperClass.supportedToStr(activity, vlic.isMultiDrawIndirect), 0, idx++);
			addListItem("Multi Viewport", HelperClass.supportedToStr(activity, vlic.isMultiViewport), 0, idx++);
			addListItem("Occlusion Query Precise", HelperClass.supportedToStr(activity, vlic.isOcclusionQueryPrecise), 0, idx++);
			addListItem("Pipeline Statistics Query", HelperClass.supportedToStr(activity, vlic.isPipelineStatQuery), 0, idx++);
			addListItem("Point and Wireframe Fill Modes", HelperClass.supportedToStr(activity, vlic.isFillModeNonSolid), 0, idx++);
			addListItem("Robust Buffer Access", HelperClass.supportedToStr(activity, vlic.isRobustBufferAccess), 0, idx++);
			addListItem("Sample Rate Shading", HelperClass.supportedToStr(activity, vlic.isSampleRateShading), 0, idx++);
			addListItem("Shader Clip Distance", HelperClass.supportedToStr(activity, vlic.isShaderClipDistance), 0, idx++);
			addListItem("Shader Cull Distance", HelperClass.supportedToStr(activity, vlic.isShaderCullDistance), 0, idx++);
			addListItem("Shader Float64", HelperClass.supportedToStr(activity, vlic.isShaderFloat64), 0, idx++);
			addListItem("Shader Image Gather Extended", HelperClass.supportedToStr(activity, vlic.isShaderImgGatherExt), 0, idx++);
			addListItem("Shader Int16", HelperClass.supportedToStr(activity, vlic.isShaderInt16), 0, idx++);
			addListItem("Shader Int64", HelperClass.supportedToStr(activity, vlic.isShaderInt64), 0, idx++);
			addListItem("Shader Resource Min LOD", HelperClass.supportedToStr(activity, vlic.isShaderResMinLod), 0, idx++);
			addListItem("Shader Resource Residency", HelperClass.supportedToStr(activity, vlic.isShaderResResidency), 0, idx++);
			addListItem("Shader Sampled Image Array Dynamic Indexing", HelperClass.supportedToStr(activity, vlic.isShaderSampledImgArrayDynIndexing), 0, idx++);
			addListItem("Shader Storage Buffer Array Dynamic Indexing", HelperClass.supportedToStr(activity, vlic.isShaderStorageBuffArrayDynIndexing), 0, idx++);
			addListItem("Shader Storage Image Array Dynamic Indexing", HelperClass.supportedToStr(activity, vlic.isShaderStorageImgArrayDynIndexing), 0, idx++);
			addListItem("Shader Storage Image Extended Formats", HelperClass.supportedToStr(activity, vlic.isShaderStorageImgExtFormats), 0, idx++);
			addListItem("Shader Storage Image Multisample", HelperClass.supportedToStr(activity, vlic.isShaderStorageImgMultisample), 0, idx++);
			addListItem("Shader Storage Image Read Without Format", HelperClass.supportedToStr(activity, vlic.isShaderStorageImgReadWithoutFormat), 0, idx++);
			addListItem("Shader Storage Image Write Without Format", HelperClass.supportedToStr(activity, vlic.isShaderStorageImgWriteWithoutFormat), 0, idx++);
			addListItem("Shader Tesselation and Geometry Point Size", HelperClass.supportedToStr(activity, vlic.isShaderTessAndGeometryPointSize), 0, idx++);
			addListItem("Shader Uniform Buffer Array Dynamic Indexing", HelperClass.supportedToStr(activity, vlic.isShaderUniformBuffArrayDynIndexing), 0, idx++);
			addListItem("Sparse Binding", HelperClass.supportedToStr(activity, vlic.isSparseBinding), 0, idx++);
			addListItem("Sparse Residency 2 Samples", HelperClass.supportedToStr(activity, vlic.isSparseResid2Samples), 0, idx++);
			addListItem("Sparse Residency 4 Samples", HelperClass.supportedToStr(activity, vlic.isSparseResid4Samples), 0, idx++);
			addListItem("Sparse Residency 8 Samples", HelperClass.supportedToStr(activity, vlic.isSparseResid8Samples), 0, idx++);
			addListItem("Sparse Residency 16 Samples", HelperClass.supportedToStr(activity, vlic.isSparseResid16Samples), 0, idx++);
			addListItem("Sparse Residency Aliased", HelperClass.supportedToStr(activity, vlic.isSparseResidAliased), 0, idx++);
			addListItem("Sparse Residency Aligned Mip Size", HelperClass.yesToStr(activity, vlic.isSparseResidAlignedMipSize), 0, idx++);
			addListItem("Sparse Residency Buffer", HelperClass.supportedToStr(activity, vlic.isSparseResidBuff), 0, idx++);
			addListItem("Sparse Residency Image 2D", HelperClass.supportedToStr(activity, vlic.isSparseResidImg2D), 0, idx++);
			addListItem("Sparse Residency Image 3D", HelperClass.supportedToStr(activity, vlic.isSparseResidImg3D), 0, idx++);
			addListItem("Sparse Residency Non-Resident Strict", HelperClass.yesToStr(activity, vlic.isSparseResidNonResidentStrict), 0, idx++);
			addListItem("Sparse Residency Standard 2D Block Shape", HelperClass.yesToStr(activity, vlic.isSparseResidStd2DBlockShape), 0, idx++);
			addListItem("Sparse Residency Standard 2D Multisample Block Shape", HelperClass.yesToStr(activity, vlic.isSparseResidStd2DMSBlockShape), 0, idx++);
			addListItem("Sparse Residency Standard 3D Block Shape", HelperClass.yesToStr(activity, vlic.isSparseResidStd3DBlockShape), 0, idx++);
			addListItem("Standard Sample Locations", HelperClass.yesToStr(activity, vlic.isStandardSampleLoc), 0, idx++);
			addListItem("Strict Line Rasterization", HelperClass.yesToStr(activity, vlic.isStrictLines), 0, idx++);
			addListItem("Tesselation Shader", HelperClass.supportedToStr(activity, vlic.isTessShader), 0, idx++);
			addListItem("Timestamps on All Graphics and Compute Queues", HelperClass.supportedToStr(activity, vlic.isTimestampComputeAndGfx), 0, idx++);
			addListItem("Variable Multisample Rate", HelperClass.supportedToStr(activity, vlic.isVarMultisampleRate), 0, idx++);
			addListItem("Vertex Pipeline Stores and Atomics", HelperClass.supportedToStr(activity, vlic.isVertexPipelineStoresAndAtomics), 0, idx++);
			addListItem("Wide Lines", HelperClass.supportedToStr(activity, vlic.isWideLines), 0, idx++);

			// Device and instance extension lists each get one row of type 2003, with every space
			// turned into a newline so each extension sits on its own line.
			if ((vlic.devExtensions != null) && (vlic.devExtensions.length() > 0))
				addListItem(activity.getString(R.string.devices_page_dev_extensions), vlic.devExtensions.trim().replace(" ", "\n"), 2003, idx++);

			if ((vlic.instExtensions != null) && (vlic.instExtensions.length() > 0))
				addListItem(activity.getString(R.string.devices_page_instance_extensions), vlic.instExtensions.trim().replace(" ", "\n"), 2003, idx++);

			vulkanFound = true;
			sectionFound = true;
		}

		// PCI Devices
		List<SysInfo.PCIDevInfo> pdiList = SysInfo.getPCIDevices();
		if ((pdiList != null) && (pdiList.size() > 0))
		{
			// A non-null, non-empty PCI list gets a title row using the same first-title rule as
			// the other groups, and marks the PCI group as found.
			addListItem(activity.getString(R.string.devices_page_pci_devices), "", (firstItem) ? (2020) : (2019), 0);

			firstItem = false;

			for (SysInfo.PCIDevInfo pdi : pdiList)
			{
			}

			pciFound = true;
			sectionFound = true;
		}

		// Summary of device classes that were not found
		if ((!cameraFound) || (!usbFound) || (!clFound) || (!cudaFound) || (!vulkanFound) || (!pciFound))
		{
			// The blank separator row of type 2016 is added only when some group produced rows. A
			// page with nothing found therefore starts directly with the not-found lines.
			if (sectionFound)
				addListItem("", "", 2016, 0);

			// Each group still marked not found gets one type 2016 row, in the fixed order camera,
			// USB, OpenCL, CUDA, Vulkan, PCI. The fingerprint scanner has no line here.
			if (!cameraFound)
				addListItem(activity.getString(R.string.devices_page_no_cameras_found), "", 2016, 0);
			if (!usbFound)
				addListItem(activity.getString(R.string.devices_page_no_usb_devs_found), "", 2016, 0);
			if (!clFound)
				addListItem(activity.getString(R.string.devices_page_no_opencl_devs_found), "", 2016, 0);
			if (!cudaFound)
				addListItem(activity.getString(R.string.devices_page_no_cuda_devs_found), "", 2016, 0);
			if (!vulkanFound)
				addListItem(activity.getString(R.string.devices_page_no_vulkan_devs_found), "", 2016, 0);
			if (!pciFound)
				addListItem(activity.getString(R.string.devices_page_no_pci_devs_found), "", 2016, 0);
		}

		// Returns the count stored in lastUSBDevCount by the USB step, not a count of the rows
		// appended.
		return lastUSBDevCount;
	}

	/**
	 * Runs populatePage first so that its rows are added through addListItem before the base class
	 * builds the report, and the returned USB count is discarded. allowVulkan is passed only to
	 * the base method. populatePage itself probes Vulkan devices whatever the flag is.
	 */
	@Override
	public String reportPage(boolean allowVulkan)
	{
		populatePage();
		return super.reportPage(allowVulkan);
	}
}
