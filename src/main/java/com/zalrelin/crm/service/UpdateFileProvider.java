/*
 * Declares a FileProvider subclass with no members of its own.
 */
package com.zalrelin.crm.service;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {


}
