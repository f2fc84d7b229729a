/*
 * Shows a user's avatar loaded from a URL through Kamel, with a placeholder until the load
 * succeeds. Both public avatars resolve the URL with asyncPainterResource and pass the resource to
 * KamelImage only once it is Resource.Success, so loading and failure look the same. The circular
 * avatar falls back to DefaultUserAvatar, a person icon on a circle. The square avatar instead
 * shows a spinner on a rounded box.
 */
package com.lanrevo.common.presentation.components

import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.kamel.core.Resource
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource

@Composable
fun UserAvatar(imageSize: Dp, iconSize: Dp, name: String, imageUrl: String) {
    val resultResource = asyncPainterResource(data = imageUrl)

    // Every state other than Success, whether still loading or failed, takes the placeholder
    // branch.
    if (resultResource is Resource.Success) {
        KamelImage(
            resource = resultResource,
            contentDescription = name,
            modifier = Modifier
                .size(imageSize)
                .clip(CircleShape),
            contentScale = ContentScale.Crop,
            animationSpec = tween()
        )
    } else {
        // imageSize sets the size of the circle, while iconSize sets the person icon centred
        // inside it.
        DefaultUserAvatar(
            modifier = Modifier.size(imageSize),
            iconSize = iconSize
        )
    }
}

@Composable
fun SquareUserAvatar(imageSize: Dp, name: String, imageUrl: String) {
    // One shape object clips both the loaded image and the placeholder box, so the outline stays
    // the same when the image arrives.
    val shape = RoundedCornerShape(10.dp)

    val resultResource = asyncPainterResource(data = imageUrl)

    if (resultResource is Resource.Success) {
        KamelImage(
            resource = resultResource,
            contentDescription = name,
            modifier = Modifier
                .size(imageSize)
                .clip(shape),
            contentScale = ContentScale.Crop,
            animationSpec = tween()
        )
    } else {
        // Placeholder with a spinner while the image is loading or failed
        Box(
            modifier = Modifier
                .size(imageSize)
                .clip(shape)
                .background(MaterialTheme.colorScheme.surfaceVariant),
            contentAlignment = Alignment.Center
        ) {
            // The spinner is inset by 30 dp from the box; for example, an 80 dp avatar gets a 50
            // dp spinner.
            CircularProgressIndicator(
                modifier = Modifier
                    .size(imageSize - 30.dp)
            )
        }
    }
}

@Composable
fun DefaultUserAvatar(modifier: Modifier, iconSize: Dp) {
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.secondaryContainer),
        contentAlignment = Alignment.Center
    ) {
        // The description is the fixed text "User" because this composable receives no name.
        Icon(
            imageVector = Icons.Rounded.Person,
            contentDescription = "User",
            modifier = Modifier
                .size(iconSize),
            tint = MaterialTheme.colorScheme.onSecondaryContainer
        )
    }
}
