package net.ixtano.hinet.ui.speed;
