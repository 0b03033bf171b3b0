// Stand-in for the Facebook SDK's com.facebook.share.model.ShareContent: the base of the share models.
package com.facebook.share.model;

public abstract class ShareContent {
}
