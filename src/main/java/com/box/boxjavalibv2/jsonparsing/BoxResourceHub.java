/*
 * Resolves each BoxResourceType to the class its JSON is parsed into, for the parsing code in
 * BaseBoxResourceHub. getConcreteClassForIBoxType names the enum that IBoxType values take here,
 * and getObjectClassGivenConcreteIBoxType and getClass both end in one switch. That switch gives
 * singular types their own class, the listed plural types BoxCollection, and any other constant
 * BoxTypedObject. getAllTypes supplies every enum value, and getTypeFromLowercaseString looks
 * names up in the base hub's lowercase map.
 */
package com.box.boxjavalibv2.jsonparsing;

import com.box.boxjavalibv2.dao.BoxCollaboration;
import com.box.boxjavalibv2.dao.BoxCollection;
import com.box.boxjavalibv2.dao.BoxComment;
import com.box.boxjavalibv2.dao.BoxEmailAlias;
import com.box.boxjavalibv2.dao.BoxEvent;
import com.box.boxjavalibv2.dao.BoxFile;
import com.box.boxjavalibv2.dao.BoxFileVersion;
import com.box.boxjavalibv2.dao.BoxFolder;
import com.box.boxjavalibv2.dao.BoxItem;
import com.box.boxjavalibv2.dao.BoxLock;
import com.box.boxjavalibv2.dao.BoxOAuthToken;
import com.box.boxjavalibv2.dao.BoxPreview;
import com.box.boxjavalibv2.dao.BoxRealTimeServer;
import com.box.boxjavalibv2.dao.BoxResourceType;
import com.box.boxjavalibv2.dao.BoxServerError;
import com.box.boxjavalibv2.dao.BoxTypedObject;
import com.box.boxjavalibv2.dao.BoxUser;
import com.box.boxjavalibv2.dao.BoxWebLink;
import com.box.boxjavalibv2.interfaces.IBoxType;

import java.util.Arrays;
import java.util.Collection;

/**
 * BoxResourceHub implementation.
 */
public class BoxResourceHub extends BaseBoxResourceHub {

	/**
	 * Tells the base hub that IBoxType values handled here are BoxResourceType constants.
	 */
	@Override
	protected Class getConcreteClassForIBoxType() {
		return BoxResourceType.class;
	}

	/**
	 * Delegates to getClass, so the switch below is the one mapping for both entry points.
	 */
	@Override
	protected Class getObjectClassGivenConcreteIBoxType(IBoxType type) {
		return getClass((BoxResourceType) type);
	}

	/**
	 * Lists every BoxResourceType constant, in declaration order.
	 */
	@Override
	public Collection<IBoxType> getAllTypes() {
		return Arrays.<IBoxType> asList(BoxResourceType.values());
	}

	/**
	 * The name must already be lowercase, because it is matched exactly against the base hub's map
	 * keys.
	 */
	@Override
	public IBoxType getTypeFromLowercaseString(String type) {
		return getLowerCaseStringToTypeMap().get(type);
	}


	/**
	 * Passing an IBoxType that is not a BoxResourceType throws ClassCastException, and null throws
	 * NullPointerException when the switch runs.
	 */
	@Override
	public Class getClass(IBoxType type) {
		// The SDK asks through the IBoxType form; the types are this hub's BoxResourceType.
		BoxResourceType resourceType = (BoxResourceType) type;
		Class cls;
		switch (resourceType) {
			case ITEM: {
				cls = BoxItem.class;
				break;
			}
			case COLLABORATION: {
				cls = BoxCollaboration.class;
				break;
			}
			case EMAIL_ALIAS: {
				cls = BoxEmailAlias.class;
				break;
			}
			case USER: {
				cls = BoxUser.class;
				break;
			}
			case COMMENT: {
				cls = BoxComment.class;
				break;
			}
			case FILE_VERSION: {
				cls = BoxFileVersion.class;
				break;
			}
			case FILE: {
				cls = BoxFile.class;
				break;
			}
			case FOLDER: {
				cls = BoxFolder.class;
				break;
			}
			case WEB_LINK: {
				cls = BoxWebLink.class;
				break;
			}
			case PREVIEW: {
				cls = BoxPreview.class;
				break;
			}
			// These plural types share one class, so a list response such as FILES parses into
			// BoxCollection rather than into BoxFile.
			case ITEMS:
			case USERS:
			case COMMENTS:
			case EMAIL_ALIASES:
			case COLLABORATIONS:
			case FILE_VERSIONS:
			case FILES: {
				cls = BoxCollection.class;
				break;
			}
			case OAUTH_DATA: {
				cls = BoxOAuthToken.class;
				break;
			}
			case ERROR: {
				cls = BoxServerError.class;
				break;
			}
			case EVENT: {
				cls = BoxEvent.class;
				break;
			}
			case REALTIME_SERVER: {
				cls = BoxRealTimeServer.class;
				break;
			}
			case LOCK: {
				cls = BoxLock.class;
				break;
			}
			// Any constant not named above, such as an unlisted type, parses as the generic
			// BoxTypedObject.
			default: {
				cls = BoxTypedObject.class;
				break;
			}
		}
		return cls;
	}
}
